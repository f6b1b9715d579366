package com.dalnetro.skradio.entity

/**
 *  账号管理接口的请求参数实体类
 */
data class UserUpdateChildParams(
    var childUnique: String?,
    var name: String?,
    var sex: Int?,
    var birthday: String?
)
