/*
 * Holds an access token, a userUnique string and the userState and isNewUser integers, all
 * mutable.
 */
package com.dalnetro.skradio.entity

data class WxRegisterVerifyResult(
    var accessToken: String,
    var userUnique: String,
    var userState: Int,
    var isNewUser: Int
)
