/*
 * Holds one page of lecture items with its paging counts; list can be null.
 */
package com.dalnetro.skradio.entity

data class LectureListResult(
    var pageNum: Int,
    var pageSize: Int,
    var pages: Int,
    var total: Int,
    var list: ArrayList<LectureListItem>?
)
