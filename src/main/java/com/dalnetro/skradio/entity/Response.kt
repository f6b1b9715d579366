package com.dalnetro.skradio.entity

/**
 * Generic wrapper; data is non-null unless T itself is nullable.
 */
data class Response<T>(
    var resultCode: String,// 返回码
    var resultMsg: String,// 描述
    var data:T// 结果数据
)
