/*
 * Holds one course package record as a mutable value type whose fields are all set through the
 * constructor.
 */
package com.dalnetro.skradio.entity

/**
 * As a data class, its equality, hashCode and copy cover all seventeen properties, and only id may
 * be null.
 */
data class CorePackageListItem(
    var id: Int?,
    var coursePackageId: String,
    var coursePackageName: String,
    var exchangeType: Int,
    var courseId: String,
    var courseTitle: String,
    var originalPrice: Int,
    var currentPrice: Int,
    var isPublish: Int,
    var coursePackageSource: Int,
    var isExperience: Int,
    var createTime: Long,
    var disabled: Int,
    var adminName: String,
    var lessonCount: Int,
    var packageOrderState: Int,
    var orderUnique: String
)
