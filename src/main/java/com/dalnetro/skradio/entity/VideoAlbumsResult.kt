package com.dalnetro.skradio.entity

import com.dalnetro.skradio.data.VideoAlbum

/**
 * VideoAlbums列表页请求返回的结果
 */
data class VideoAlbumsResult(var list : ArrayList<VideoAlbum>)
