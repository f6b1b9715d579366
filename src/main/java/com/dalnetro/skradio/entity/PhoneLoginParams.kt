package com.dalnetro.skradio.entity

/**
 * desc : 手机登陆传参
 */

data class PhoneLoginParams(var phone:String,var password:String,var verifyCode:String,var loginType:Int)
