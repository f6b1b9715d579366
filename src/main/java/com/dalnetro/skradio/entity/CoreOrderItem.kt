package com.dalnetro.skradio.entity

/**
 * 下单结果 内容
 */
data class CoreOrderItem(
    /*
    订单Unique
     */
    var orderUnique: String
)
