package com.dalnetro.skradio.entity

/**
 * @Description: 取消用户收藏 参数实体类
 */
data class CancelUserCollectParams (
    var itemId: String
)
