package com.dalnetro.skradio.data

//获取 会员信息 接口返回结果
data class Vip(
    var title: String,
    var availableDays: Int, //可用的期限天数
    var expireTime: Long, //过期的时间
    var userVipState: Int, //用户会员状态
    var munique: String
)
