/*
 * Describes one playable item, and every field can be reassigned.
 */
package com.dalnetro.skradio.media

/**
 * The last four parameters have defaults, so callers may pass only the first six.
 */
data class Media(
    var id: String, var resUrl: String, var title: String, var menuTitle:String, var experienceState: Int,var musicWordUrl: String
    , var hasResource: Int = 0 ,var localPath: String? =""  ,var coverUrl: String? = "" ,var menuId: String? = ""
)
