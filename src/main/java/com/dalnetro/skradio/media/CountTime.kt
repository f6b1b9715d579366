/*
 * Pairs a countdown label with a mutable Long time value.
 */
package com.dalnetro.skradio.media

data class CountTime(
    var name: String, // 倒计时title
    var time: Long // 暂定时间
)
