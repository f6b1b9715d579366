package com.dalnetro.skradio.data

//IndexData返回数据类
data class IndexDataResult(
    var banners: ArrayList<Banner>?,
    var videoAlbums: ArrayList<VideoAlbum>?,
    var musicMenuRes: ArrayList<MusicMenu>?,
    var tpiMusicMenuRes: ArrayList<TpiMusicMenu>?,
    var subTitles: SubTitle?,
    var okyaManageImageUrl: String,
    var tpiImageUrl: String
)
