/*
 * Groups an access token, three further strings and two integer state fields, all mutable and
 * non-null.
 */
package com.dalnetro.skradio.entity

data class WxLoginResult(
    var accessToken: String,
    var userUnique: String,
    var isNewUser:Int,
    var userState:Int,
    var openId:String,
    var unionId:String,
)
