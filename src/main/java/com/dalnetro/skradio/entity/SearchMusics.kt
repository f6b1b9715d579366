/*
 * Holds one page of music search hits together with the total and paging counts.
 */
package com.dalnetro.skradio.entity

import java.io.Serializable

data class SearchMusics(var list: ArrayList<SearchMusic>,
                        var total: Int,
                        var pageNum: Int,
                        var pageSize: Int): Serializable
