/*
 * Bundles a menu id with page number and page size values.
 */
package com.dalnetro.skradio.entity

data class MusicMenuDetailParams(
        var musicMenuId: String,
        var pageNum: Int,
        var pageSize: Int
)
