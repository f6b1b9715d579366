/*
 * Wraps a nullable list of MusicDetailRes; null is distinct from an empty list.
 */
package com.dalnetro.skradio.entity

data class MusicDetailResList(
    var list: ArrayList<MusicDetailRes>?
)
