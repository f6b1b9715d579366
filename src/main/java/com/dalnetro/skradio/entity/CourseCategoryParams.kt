/*
 * Groups a category key with a page number and page size, all non-null.
 */
package com.dalnetro.skradio.entity

data class CourseCategoryParams(
    var categoryUnique: String,
    var  pageNum:Int,
    var pageSize:Int
)
