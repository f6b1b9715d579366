/*
 * Bundles item, receiver and payment details; every field is non-nullable and must be supplied.
 */
package com.dalnetro.skradio.entity

data class OrderMakeParams(
    var itemType: Int,
    var itemUnique: String,
    var receiverName: String,
    var receiverPhone: String,
    var receiverAddress: String,
    var payWay: Int,
    var platformType: Int,
)
