/*
 * Mutable data class holding the prices, item details and pay-way code for placing a VIP order.
 */
package com.dalnetro.skradio.entity

data class VipMakeOrderParams(
    var currentPrice:Int,
    var itemTitle:String,
    var itemType:Int,
    var itemUnique:String,
    var originalPrice:Int,
    var payWay:Int,
)
