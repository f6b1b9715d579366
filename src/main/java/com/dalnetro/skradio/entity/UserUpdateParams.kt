package com.dalnetro.skradio.entity

/**
 *
 *{
 *     "profilePhoto": "头像",
 *     "name": "用户名",
 *     "birthday": "1988-08-08",
 *     "sex": "1",
 *     "address": "详细地址",
 *     "province": "230000",
 *     "city": "230100",
 *     "district": "230102"
 * }
 */
data class UserUpdateParams(
    var profilePhoto: String?,
    var name: String?,
    var birthday: String?,
    var sex: Int?,
    var address: String?,
    var province: String?,
    var city: String?,
    var district: String?
)
