/*
 * Holds five non-null mutable strings for a keyword entry; searchCount is kept as text, not a
 * number.
 */
package com.dalnetro.skradio.entity

data class HotSearchWord(
    var keyword: String,
    var searchCount: String,
    var itemType: String,
    var itemId: String,
    var munique: String
)
