/*
 * Holds five mutable fields; birthday is a Long, the others Strings or Ints.
 */
package com.dalnetro.skradio.entity

data class ChildInfo(
    var childUnique: String,
    var userUnique: String,
    var name: String,
    var sex: Int,
    var birthday: Long
)
