package com.dalnetro.skradio.entity

import java.io.Serializable

/**
 * 核心课程：类别类型实体
 */
data class CoreCategoryListItem(
    var allLessonCount: Int,
    var categoryUnique: String,
    var courseUnique: String,
    var createDate: String,
    var isPublish: Int,
    var nowLessonCount: Int,
    var title: String,
    var updateTime: String,
    var coverUrl: String
) : Serializable
