package com.dalnetro.skradio.entity

import java.io.Serializable

/**
 * 音乐类
* */
data class Music(
    /** 音乐ID */
    var musicDetailId: String,
    /** 音乐集ID */
    var musicMenuId: String,
    /** 音乐URL */
    var musicUrl: String,
    /** 字幕URL */
    var musicWordUrl: String,
    /** 音乐标题 */
    var title: String,
    /** 音乐播放顺序 */
    var sequence: Int,
    /** 发布状态 */
    var publishState: Int,
    /** 体验状态 */
    var experienceState: Int,
    /** 专辑标题 */
    var menuTitle:String?,
    /** 收藏状态 */
    var userCollectionState: Int,
    /** 是否有音乐资源 */
    var hasResource:Int
): Serializable
