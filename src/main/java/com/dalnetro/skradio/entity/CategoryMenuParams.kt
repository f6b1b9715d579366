/*
 * Carries a category id with a page number and page size for paging.
 */
package com.dalnetro.skradio.entity

data class CategoryMenuParams (
    var categoryId: String,//分类id
    var pageNum: Int,
    var pageSize: Int
)
