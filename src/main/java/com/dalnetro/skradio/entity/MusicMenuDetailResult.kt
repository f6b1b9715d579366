/*
 * Pairs menu and detail-list objects with two mutable integer state values.
 */
package com.dalnetro.skradio.entity

data class MusicMenuDetailResult(
        var musicMenuRes: MusicMenuRes,
        var musicDetailRes: MusicDetailResList,
        var visibleState: Int,
        var hasResource: Int
)
