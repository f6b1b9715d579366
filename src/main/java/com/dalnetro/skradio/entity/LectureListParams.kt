/*
 * Pairs a page number with a page size as mutable Int values.
 */
package com.dalnetro.skradio.entity

data class LectureListParams(
    var pageNum: Int,
    var pageSize: Int
)
