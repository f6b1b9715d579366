/*
 * Wraps a result code and message around a payload of type T.
 */
package com.dalnetro.skradio.entity

data class NodeDetailResponse<T> (
    var resultCode: String,
    var resultMsg: String,
    var okyaCourseNodeCardlDto: T
)
