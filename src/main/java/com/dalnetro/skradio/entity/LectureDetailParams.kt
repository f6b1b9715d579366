/*
 * Wraps a single non-null lectureUnique string in a mutable data class.
 */
package com.dalnetro.skradio.entity

data class LectureDetailParams(
    var lectureUnique: String
)
