/*
 * Bundles a keyword, paging values and search type, and is not Serializable.
 */
package com.dalnetro.skradio.entity

data class SearchParams(var keyword: String,
                        var pageNum: Int,
                        var pageSize: Int,
                        var searchType: Int)
