package com.dalnetro.skradio.entity

/**
 *videoAlbumId	视频专集资源id
pageNum	第几页
pageSize	每页条数
 */
data class VideoAlbumDetailParams(
    var videoAlbumId: String,//	视频专集资源id
    var pageNum: Int,//	第几页
    var pageSize: Int//	每页条数
)
