/*
 * Holds one course's detail as mutable data-class properties, with nullable prices, Long
 * timestamps and a mutable ArrayList of CoreCategoryListItem categories.
 */
package com.dalnetro.skradio.entity

import java.util.ArrayList

data class CourseDetail(
        var courseUnique: String,
        var createDate: Long,
        var title: String,
        var coverUrl: String,
        var detailUrl: String,
        var originalPrice: Int?,
        var currentPrice: Int?,
        var sequence: Int,
        var haveMaterial: Int,
        var isPublish: Int,
        var updateTime: Long,
        var categoryCount: Int,
        var categoryList: ArrayList<CoreCategoryListItem>
)
