/*
 * Pairs a mutable group id with an item id, both non-null strings.
 */
package com.dalnetro.skradio.entity

data class SaveUserCollectParams(
    var groupId: String,
    var itemId: String
)
