/*
 * Holds one music menu entry as mutable data; all fields are non-null, and counts and state flags
 * are integers.
 */
package com.dalnetro.skradio.entity

data class MusicMenuRes(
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
