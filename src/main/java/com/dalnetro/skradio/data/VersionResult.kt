package com.dalnetro.skradio.data

// version 返回版本列表，返回结果
data class VersionResult(
    var clientType: Int,  // 客户端类型
    var createTime: Int,
    var disabled: Int,  //是否禁止
    var id: Int,
    var versionDescription: String,
    var versionId: String?,
    var versionNumber: String?,
    var versionState: Int, //版本的状态
    var versionType: Int //版本类型
)
