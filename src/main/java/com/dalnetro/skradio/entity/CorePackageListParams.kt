/*
 * Wraps a single courseId string in a mutable data class value.
 */
package com.dalnetro.skradio.entity

data class CorePackageListParams(
    var courseId: String
)
