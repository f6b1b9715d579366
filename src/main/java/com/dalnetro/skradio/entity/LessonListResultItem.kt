/*
 * Describes one lesson: unique keys, lecture link, text, cover and media URLs, sequence, Int flags
 * and Long dates.
 */
package com.dalnetro.skradio.entity

import java.io.Serializable

/**
 * Serializable allows Java object serialization of instances.
 */
data class LessonListResultItem(
    var id: Int,
    var lessonUnique: String,
    var lectureUnique: String,
    var createDate: Long,
    var title: String,
    var description: String,
    var coverUrl: String,
    var mediumUrl: String,
    var mediumType: Int,
    var sequence: Int,
    var canExperience: Int,
    var isPublish: Int,
    var modifyDate: Long,
    var isDelete: Int
):Serializable
