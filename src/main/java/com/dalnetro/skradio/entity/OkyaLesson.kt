/*
 * Holds one lesson item's fields; implementing Serializable lets instances pass through Java
 * serialization, and subtitle and both lesson counts may be null.
 */
package com.dalnetro.skradio.entity

import java.io.Serializable

data class OkyaLesson(
    var itemType: Int,
    var itemUnique: String,
    var createDate: Long,
    var title: String,
    var subTitle: String?,
    var coverUrl: String,
    var detailUrl: String,
    var isPublish: Int,
    var isDelete: Int,
    var nowLessonCount: Int?,
    var allLessonCount: Int?,
) : Serializable
