package com.dalnetro.skradio.entity

/**
 *videoAlbumRes	视频专集资源详情
videoDetailRes	视频资源详情
hasResource	是否有资源（0：无；1：有）
 */
data class VideoAlbumDetailResult(
    var videoAlbumRes:VideoAlbumRes,
    var videoDetailRes: VideoDetailRes,
    var hasResource:Int
)
