/*
 * Wraps a single order identifier string in a mutable data class.
 */
package com.dalnetro.skradio.entity

data class VipMakeOrderResult(
    var orderUnique:String
)
