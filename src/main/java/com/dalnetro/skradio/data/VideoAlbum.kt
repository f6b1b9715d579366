package com.dalnetro.skradio.data

//视频专辑
data class VideoAlbum(
    var videoAlbumId: String, //专辑id
    var coverUrl: String, //专辑封面地址
    var title: String,  //专辑标题
    var subTitle: String,  //专辑副标题
    var price: Int,  // 一个专辑的总价
    var sequence: Int,
    var vipState: Int,
    var loginState: Int, //登录状态
    var publishState: Int,
    var description: String, //专辑描述
    var heatLevel: Int, //热度值
    var videoCount: Int //专辑里面有多少视频
)
