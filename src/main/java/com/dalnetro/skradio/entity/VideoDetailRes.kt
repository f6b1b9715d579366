package com.dalnetro.skradio.entity

/**
 * VideoDetail条目请求的结果
 */
data class VideoDetailRes(var list: ArrayList<VideoDetail>?)
