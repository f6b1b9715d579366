package com.dalnetro.skradio.data

/**
 * 版本号的参数
 */
data class VersionParams(
    /**
     * 客户端类型
     */
    var clientType: Int
)
