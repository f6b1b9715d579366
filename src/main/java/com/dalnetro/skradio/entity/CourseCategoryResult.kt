/*
 * Holds one page of category items with its paging counters; the list may be null.
 */
package com.dalnetro.skradio.entity

import java.util.ArrayList

data class CourseCategoryResult(
    var  pageNum:Int,
    var pageSize:Int,
    var  total:Int,
    var list:ArrayList<CourseCategoryListItem>?
)
