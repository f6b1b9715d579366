package com.dalnetro.skradio.entity

/**
 * userId	用户id
 *expireTime	结束时间毫秒
 *vipState	会员到期为0，会员已开通是1,会员未开通为2
 *vipList	VIP列表
 *
 */
data class UserVipInfo(
    var userId:String,
    var expireTime:Long?,
    var vipState:Int,
    var vipList:ArrayList<Vip>?
)
