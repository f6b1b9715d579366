/*
 * Holds one order record with mutable properties; only itemType and createDate are non-nullable,
 * so every other field may be absent.
 */
package com.dalnetro.skradio.entity

data class Order(
    var itemType: Int,
    var currentPrice: Int?,
    var state: Int?,
    var coursePackageName: String?,
    var courseTitle: String?,
    var payTime: String?,
    var orderCode: String?,
    var createDate: Long,
    var orderUnique: String?,
    var coverUrl: String?,
    var appId: String?,
    var vipAvailableDay: Int?,
    var vipExpireTime: Long?,
    var payWay: Int?,
    var platformType: Int?,
)
