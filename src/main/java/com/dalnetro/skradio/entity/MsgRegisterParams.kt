/*
 * Carries registration input: phone, password, role, child details, and open and union ids.
 */
package com.dalnetro.skradio.entity

data class MsgRegisterParams(
    var phone: String,
    var password: String,
    var role: String,
    var childName: String,
    var childSex: Int,
    var childBirthday: String,
    var openId: String,
    var unionId: String
)
