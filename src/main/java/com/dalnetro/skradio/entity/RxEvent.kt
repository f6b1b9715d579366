/*
 * Groups immutable data classes compared by value, used as event payloads; most carry only a
 * single message string.
 */
package com.dalnetro.skradio.entity

class RxEvent {

    data class WxLoginSuccess(val msg: String)
    data class WxShareSuccess(val msg: String)
    data class MsgLoginSuccess(val msg: String)
    data class LoginOut(val msg: String)
    // 微信支付成功
    data class WxPaySuccess(val msg: String)
    // 搜索结果更多
    data class SearchResultMore(val type: Int,val count: Int)
    data class ProgressUpdate(val progress: Int)
    /**
     * Holds a Long, unlike the Int-based progress event.
     */
    data class CountDownUpdate(val time: Long)
}
