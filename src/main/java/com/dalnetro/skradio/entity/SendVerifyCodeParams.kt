package com.dalnetro.skradio.entity

/**
 *  短信验证码管理接口的请求参数实体类
 */
data class SendVerifyCodeParams(
    var phone: String,
    var smsVerifyType: Int
)
