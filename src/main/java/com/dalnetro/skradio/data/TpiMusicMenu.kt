package com.dalnetro.skradio.data

/**
 * 听乎歌单信息
 */
data class TpiMusicMenu(
    /**
     * 歌单ID
     */
    var musicMenuId: String,
    /**
     * 歌单所属分类的ID
     */
    var categoryId: String,
    /**
     * 歌单类型
     */
    var menuType: Int,
    /**
     * 歌单封面URL
     */
    var coverUrl: String,
    /**
     * 歌单标题
     */
    var title: String,
    /**
     * 歌单副标题
     */
    var subTitle: String,
    /**
     * 歌单包含的歌曲数量
     */
    var songsCount: Int,
    /**
     * 歌单序号
     */
    var sequence: Int,
    /**
     * 歌单VIP状态
     */
    var vipState: Int,
    /**
     * 歌单登录状态
     */
    var loginState: Int,
    /**
     * 歌单发布状态
     */
    var publishState: Int,
    /**
     * 歌单描述
     */
    var description: String,
    /**
     * 歌单热度
     */
    var heatLevel: Int
)
