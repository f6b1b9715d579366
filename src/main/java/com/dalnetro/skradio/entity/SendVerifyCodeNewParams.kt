/*
 * Carries a phone number and an integer type for sending a verification code.
 */
package com.dalnetro.skradio.entity

data class SendVerifyCodeNewParams(
        var phone: String,
        var type: Int //验证码类型
)
