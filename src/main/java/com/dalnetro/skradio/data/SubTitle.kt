package com.dalnetro.skradio.data

/**
 * 次级标题相关
 */
data class SubTitle(
    // 推荐歌单的副标题
    var RECOMMEND_MUSIC_MENU_SUBTITLE: String,
    // 听乎的副标题
    var TPI_MUSIC_MENU_SUBTITLE: String,
    // 启蒙问答儿童提问副标题
    var EDUCATION_CHILDREN_QUESTION_SUBTITLE: String,
    // 精彩视频副标题
    var WONDERFUL_VIDEO_SUBTITLE: String,
    // 欧巴管理的副标题
    var TPI_OKYA_MANAGE_SUBTITLE: String
)
