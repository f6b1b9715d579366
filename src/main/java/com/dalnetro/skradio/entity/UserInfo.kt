package com.dalnetro.skradio.entity

/**
 *  账号管理接口的返回数据实体类
 */
data class UserInfo (
    var userUnique: String,
    var openId: String,
    var unionId: String,
    var phone: String,
    var profilePhoto: String,
    var name: String,
    var birthday: String,
    var sex: Int,
    var role: String,
    var address: String,
    var registerDate: String,
    var lastLoginDate: String,
    var city: String,
    var district: String?,
    var province: String,
    var isVip: Int,
    var vipState: Int,
    var childModels: List<ChildInfo>
)
