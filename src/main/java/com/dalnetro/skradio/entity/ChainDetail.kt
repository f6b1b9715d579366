/*
 * Holds six mutable fields; its chainNodeUnique shares its name and String type with Chain's.
 */
package com.dalnetro.skradio.entity

data class ChainDetail(
    var cardImageUrl: String,
    var chainCardUnique: String,
    var chainNodeUnique: String,
    var isDelete: Int,
    var startMusicUrl: String,
    var tipsMusicUrl: String
)
