/*
 * Wraps one mutable chainNodeUnique string, compared by value.
 */
package com.dalnetro.skradio.entity

data class ChainNodeDetailParams(var chainNodeUnique: String)
