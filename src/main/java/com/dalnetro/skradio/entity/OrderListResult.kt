/*
 * Wraps one page of Order items with its paging position and total count.
 */
package com.dalnetro.skradio.entity

import java.util.ArrayList

data class OrderListResult(
    var list: ArrayList<Order>,
    var pageNum: Int,
    var pageSize: Int,
    var total: Int
)
