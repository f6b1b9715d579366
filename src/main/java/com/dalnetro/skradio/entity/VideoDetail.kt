package com.dalnetro.skradio.entity

/**
 * VideoDetail实体类
 */
data class VideoDetail(var videoDetailId: String?,
                           var albumId: String?,
                           var videoUrl: String?,
                           var title: String?,
                           var sequence: Int?,
                           var publishState: Int?,
                           var experienceState: Int?)
