/*
 * Carries a result code, a message and a CourseNodeDetailDto payload, with no type parameter.
 */
package com.dalnetro.skradio.entity

data class NodeDetailResult(
    var okyaCourseNodeCardlDto: CourseNodeDetailDto,
    var resultCode: String,
    var resultMsg: String
)
