/*
 * Wraps one Int VIP type value in a mutable data class.
 */
package com.dalnetro.skradio.entity

data class VipManageListParams(
    var vipType: Int

)
