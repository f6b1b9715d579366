/*
 * Holds one course list row; unlike CourseDetail, its prices are non-null Ints, updateTime is a
 * String, and it adds an isBought Int.
 */
package com.dalnetro.skradio.entity

import java.util.ArrayList

data class CourseDetailListItem(
    var courseUnique: String,
    var title: String,
    var coverUrl: String,
    var detailUrl: String,
    var originalPrice: Int,
    var currentPrice: Int,
    var sequence: Int,
    var haveMaterial: Int,
    var isPublish: Int,
    var updateTime: String,
    var isBought :Int,
    var categoryList: ArrayList<CourseCategoryListItem>
)
