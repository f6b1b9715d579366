/*
 * Wraps one mutable, non-null id string with value-based equality.
 */
package com.dalnetro.skradio.entity

data class SaveVipParams(
    var vipManageId: String
)
