/*
 * Holds one downloaded track's details as an immutable record that can be serialized through
 * java.io.Serializable.
 */
package com.dalnetro.skradio.entity.db

import java.io.Serializable

/**
 * Only musicDetailId is non-null, and generated equality and hashCode compare all fourteen fields,
 * filePath included.
 */
data class DownloadMusic( val musicDetailId: String,
                     val coverUrl : String?,
                     val musicUrl : String?,
                     val musicWordUrl : String?,
                     val title : String?,
                     val sequence : String?,
                     val publishState : Int?,
                     val experienceState : Int?,
                     val collectionState : Int?,
                     val musicMenuId : String?,
                     val hasResource : Int? ,
                     val musicMenuTitle : String?,
                     val musicMenuSubTitle : String?,
                     val filePath: String?): Serializable
