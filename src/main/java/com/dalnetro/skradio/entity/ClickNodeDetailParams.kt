/*
 * Pairs a node key with a shuffle flag; both properties are mutable.
 */
package com.dalnetro.skradio.entity

data class ClickNodeDetailParams(
        var clickNodeUnique: String,
        var isClickShuffle: Boolean
)
