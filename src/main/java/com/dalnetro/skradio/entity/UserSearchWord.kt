package com.dalnetro.skradio.entity

/**
 *  搜索接口返回的关键字实体类
 */
data class UserSearchWord(
    var word: String
)
