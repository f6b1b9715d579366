package com.dalnetro.skradio.entity

/**
 * 下单结果
 */
data class CoreOrderResult(
    var resultCode: String,
    var resultMsg: String,
    var data: CoreOrderItem
)
