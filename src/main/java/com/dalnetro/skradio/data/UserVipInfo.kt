package com.dalnetro.skradio.data

import java.util.ArrayList

/**
 * 用户VIP信息
 */
data class UserVipInfo(
    /**
     * 用户ID
     */
    var userId: String,
    /**
     * VIP过期时间，可为null
     */
    var expireTime: Long?,
    /**
     * 用户VIP状态
     */
    var vipState: Int,
    /**
     * 用户VIP列表，可为null
     */
    var vipList: ArrayList<Vip>?
)
