package com.dalnetro.skradio.entity

import java.io.Serializable

/**
 * Java serialization works because every field here is a String or Int.
 */
data class SearchAlbum(
    var albumId: String,// 专辑id
    var coverUrl: String,// 封面地址
    var title: String,// 标题
    var subTitle: String,// 子标题
    var vipState: Int,// 会员状态
    var loginState: Int,// 登录状态
    var description: String,// 描述
    var heatLevel: Int,// 热度
    var albumType: Int// 专辑类型
) :Serializable
