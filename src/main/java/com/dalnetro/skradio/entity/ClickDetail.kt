/*
 * Mutable data class for one card, tied to its node through clickNodeUnique.
 */
package com.dalnetro.skradio.entity

data class ClickDetail(
    var cardType: Int,
    var clickCardUnique: String,
    var clickNodeUnique: String,
    var id: String,
    var imageUrl: String,
    var isDelete: Int,
    var times: Int
)
