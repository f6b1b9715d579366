/*
 * Holds one lecture's mutable fields as a data class, with flags, prices and lesson counts as Int
 * and dates as String.
 */
package com.dalnetro.skradio.entity

data class LectureListItem(
    var allLessonCount: Int,
    var coverUrl: String,
    var createDate: String,
    var currentPrice: Int,
    var detailUrl: String,
    var id: Int,
    var isBought: Int,
    var isDelete: Int,
    var isFree: Int,
    var isPublish: Int,
    var lectureUnique: String,
    var modifyDate: String,
    var nowLessonCount: Int,
    var originalPrice: Int,
    var sequence: Int,
    var title: String,
    var updateTime: String,
    var lectureOrderState: Int,
    var orderUnique: String
)
