/*
 * Describes a single music search hit and is Serializable, so Java serialization can carry it.
 */
package com.dalnetro.skradio.entity

import java.io.Serializable

/**
 * Every field is a mutable var, and data class equality compares all nine fields.
 */
data class SearchMusic(var musicId: String,
                       var musicMenuId: String,
                       var musicUrl: String,
                       var musicWordUrl: String,
                       var title: String,
                       var createTime: Long,
                       var experienceState: Int,
                       var menuTitle: String,
                       var loginState: Int): Serializable
