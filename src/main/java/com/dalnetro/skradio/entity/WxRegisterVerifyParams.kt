/*
 * Groups a phone number, verification code, openId and unionId as four mutable non-null strings.
 */
package com.dalnetro.skradio.entity

data class WxRegisterVerifyParams(
    var phone: String,
    var verifyCode: String,
    var openId: String,
    var unionId:String
)
