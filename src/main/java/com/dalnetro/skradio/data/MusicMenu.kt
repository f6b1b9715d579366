package com.dalnetro.skradio.data

//首页歌单
data class MusicMenu(
    var musicMenuId: String,
    var categoryId: String,
    var menuType: Int,
    var coverUrl: String,
    var title: String,
    var subTitle: String,
    var songsCount: Int,
    var sequence: Int,
    var vipState: Int,
    var loginState: Int,
    var publishState: Int,
    var description: String,
    var heatLevel: Int
)
