/*
 * Groups a page number, page size and item type into one value.
 */
package com.dalnetro.skradio.entity

data class OkyaLessonParams(
    var pageNum:Int,
    var pageSize:Int,
    var itemType:Int
)
