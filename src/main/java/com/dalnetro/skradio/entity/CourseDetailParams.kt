/*
 * Carries a single courseUnique string as a mutable data-class property.
 */
package com.dalnetro.skradio.entity

data class CourseDetailParams(
    var courseUnique: String
)
