/*
 * Holds the page number and page size for requesting one page of orders.
 */
package com.dalnetro.skradio.entity

data class OrderListParams(
    var pageNum: Int,
    var pageSize: Int,
)
