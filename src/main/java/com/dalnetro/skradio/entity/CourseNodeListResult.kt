/*
 * Pairs one CourseNodeDto with a result code and message, all mutable and non-null.
 */
package com.dalnetro.skradio.entity

data class CourseNodeListResult(
    var okyaCourseNodeDto: CourseNodeDto,
    var resultCode: String,
    var resultMsg: String
)
