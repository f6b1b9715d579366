/*
 * Combines a lectureUnique string with a page number and page size.
 */
package com.dalnetro.skradio.entity

data class LessonListParams(
    var lectureUnique: String,
    var pageNum: Int,
    var pageSize: Int
)
