package com.dalnetro.skradio.entity

/**
 * 请求返回VideoList信息
 */
data class VideoAlbumRes(var videoAlbumId: String?,
                                var coverUrl: String?,
                                var title: String?,
                                var subTitle: String?,
                                var price: Int?,
                                var sequence: Int?,
                                var vipState: Int,
                                var loginState: Int?,
                                var publishState: Int?,
                                var description: String?,
                                var heatLevel: Int?,
                                var videoCount: Int?)
