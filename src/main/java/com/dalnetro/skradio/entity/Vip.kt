package com.dalnetro.skradio.entity

/**
 * Vip实体类
 */
data class Vip(var title: String,
             var availableDays: Int,
             var expireTime: Long,
             var userVipState: Int,
               var munique: String)
