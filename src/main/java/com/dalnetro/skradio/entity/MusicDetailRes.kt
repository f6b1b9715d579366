package com.dalnetro.skradio.entity

import java.io.Serializable

/**
 * 音乐类
 * */
data class MusicDetailRes(
    var musicDetailId: String,
    var musicUrl: String,
    var musicWordUrl: String,
    var title: String,
    var sequence: Int,
    var publishState: Int,
    var experienceState: Int
): Serializable
