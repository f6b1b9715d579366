/*
 * Holds one popup record's fields as mutable non-null properties, with data-class equality,
 * hashing and copy generated.
 */
package com.dalnetro.skradio.entity

data class VipPopResult(
    var id: Int,
    var vipManageId: String,
    var title: String,
    var userGroup: Int,
    var popupState: Int,
    var createTime: Long,
    var modifyTime: Long,
    var isDelete: Int,
    var version: Int,
    var munique: String
)
