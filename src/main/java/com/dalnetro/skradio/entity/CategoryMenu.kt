package com.dalnetro.skradio.entity

import java.io.Serializable

/**
 * 分类歌单
 */
data class CategoryMenu(
    var musicMenuId: String,//歌单id
    var categoryId: String,//分类id
    var menuType: Int,
    var coverUrl: String,
    var title: String,//歌单名
    var subTitle: String,
    var songsCount: Int,
    var sequence: Int,
    var vipState: Int,
    var loginState: Int,
    var publishState: Int,
    var description: String,
    var heatLevel: Int
):Serializable//标识可被序列化
