/*
 * Holds one record of nine mutable fields; the data class supplies value equality and copy.
 */
package com.dalnetro.skradio.entity

data class Chain(
    var autoplayTime: Int,
    var backgroundUrl: String,
    var chainNodeUnique: String,
    var closingUrl: String,
    var createDate: String,
    var isDelete: Int,
    var lessonUnique: String,
    var modifyDate: String,
    var showTime: Int
)
