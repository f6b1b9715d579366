/*
 * Holds a single non-null, mutable music ID string as a parameter object.
 */
package com.dalnetro.skradio.entity

data class MusicDetailParams (var musicId: String)
