/*
 * Holds a non-null orderUnique, the same key that Order and OrderPayParams carry.
 */
package com.dalnetro.skradio.entity

data class OrderMakeResult(
    var orderUnique: String,
)
