/*
 * Holds one music item's three URLs, title, sequence, integer state flags and parent menu fields;
 * all thirteen properties are required, mutable vars.
 */
package com.dalnetro.skradio.entity

data class MusicDetailResult(
        var musicDetailId: String,
        var coverUrl: String,
        var musicUrl: String,
        var musicWordUrl: String,
        var title: String,
        var sequence: Int,
        var publishState: Int,
        var experienceState: Int,
        var collectionState: Int,
        var musicMenuId: String,
        var hasResource: Int,
        var musicMenuTitle: String,
        var musicMenuSubTitle: String
)
