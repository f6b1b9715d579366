package com.dalnetro.skradio.data

// 生成订单的 result，微信支付需要的几个参数
data class WxPayOrderResult(
    var `package`: String,
    var appid: String,
    var sign: String,
    var partnerid: String,
    var prepayid: String,
    var noncestr: String,
    var timestamp: String
)
