/*
 * Wraps a payload of type T with a result code and message.
 */
package com.dalnetro.skradio.entity

data class NodeResponse<T>(
    var resultCode: String,
    var resultMsg: String,
    var okyaCourseNodeDto: T
)
