/*
 * Holds one course entry within a category, with every field nullable so partially filled records
 * can be represented.
 */
package com.dalnetro.skradio.entity

import java.io.Serializable

/**
 * Flags such as isBought are nullable Ints rather than Booleans; Serializable permits Java
 * serialization.
 */
data class CourseCategoryListItem(
    var canExperience: Int?,
    var categoryUnique: String?,
    var courseUnique: String?,
    var coverUrl: String?,
    var createDate: String?,
    var description: String?,
    var id: Int?,
    var isBought: Int?,
    var isDelete: Int?,
    var isPublish: Int?,
    var lessonSort: Int?,
    var lessonUnique: String?,
    var mediumType: Int?,
    var mediumUrl: String?,
    var modifyDate: String?,
    var sequence: Int?,
    var title: String?
) : Serializable
