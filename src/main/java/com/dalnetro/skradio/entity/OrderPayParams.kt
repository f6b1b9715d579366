/*
 * Pairs an orderUnique, as returned in OrderMakeResult, with an integer payWay code.
 */
package com.dalnetro.skradio.entity

data class OrderPayParams(
    var orderUnique: String,
    var payWay: Int,
)
