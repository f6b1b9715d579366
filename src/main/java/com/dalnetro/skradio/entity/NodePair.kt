/*
 * Implements Serializable so Java serialization can write it; only kind and unique are non-null.
 */
package com.dalnetro.skradio.entity

import java.io.Serializable

data class NodePair (
    var kind: Int,
    var unique: String,
    var backgroundUrl: String?,
    var closingUrl: String?,
    var bgmUrl: String?,
    var guideUrl: String?,
    var exerciseTime: Int?,
    var autoPlayTime: Int?
) : Serializable
