package com.dalnetro.skradio.entity

/**
 * 请求后台音频/视频分页参数Param
 */
data class VideoAlbumsParams(
        var categoryId: String,
        var pageNum: Int,
        var pageSize: Int)
