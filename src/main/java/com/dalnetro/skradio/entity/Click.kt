/*
 * Groups a node's URL, date and timing fields into one mutable value object.
 */
package com.dalnetro.skradio.entity

/**
 * Equality compares all eleven fields.
 */
data class Click(
    var backgroundUrl: String,
    var bgmUrl: String,
    var clickNodeUnique: String,
    var closingUrl: String,
    var createDate: String,
    var exerciseTime: Int,
    var guideUrl: String,
    var isDelete: Int,
    var lessonUnique: String,
    var modifyDate: String,
    var showTime: Int
)
