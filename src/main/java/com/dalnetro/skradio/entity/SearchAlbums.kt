/*
 * Holds one page of album search hits together with the total and paging counts.
 */
package com.dalnetro.skradio.entity

import java.io.Serializable

data class SearchAlbums(var list: ArrayList<SearchAlbum>,
                        var total: Int,
                        var pageNum: Int,
                        var pageSize: Int): Serializable
