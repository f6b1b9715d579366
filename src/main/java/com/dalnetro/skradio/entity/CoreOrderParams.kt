package com.dalnetro.skradio.entity

/**
 * 下单 请求参数
 */
data class CoreOrderParams(
    /*
    课程唯一标识
     */
    var coursePackageId: String,
    /**
     * 支付渠道
     */
    var payWay: Int,
    /**
     * 平台来源
     */
    var platformType: Int
)
