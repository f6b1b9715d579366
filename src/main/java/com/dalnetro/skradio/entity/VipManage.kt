/*
 * Mutable data class for one VIP plan, with prices, flags and states all kept as Int values.
 */
package com.dalnetro.skradio.entity

data class VipManage(
    var availableDays: Int,
    var createTime: String,
    var currentPrice: Int,
    var id: Int,
    var isDelete: Int,
    var modifyTime: String,
    var munique: String,
    var originalPrice: Int,
    var publishState: Int,
    var title: String,
    var version: Int,
    var vipState: Int,
    var vipType: Int,
    var vipOrderState:Int,

    // 订单号，可为空
    var orderUnique:String?
)
