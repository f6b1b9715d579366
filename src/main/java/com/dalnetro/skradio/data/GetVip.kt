/*
 * Data class of mutable fields such as prices, availableDays and state flags; equals, hashCode,
 * copy and toString cover all fourteen constructor properties.
 */
package com.dalnetro.skradio.data

data class GetVip(var availableDays: Int,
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
                  var isDone: Boolean
)
