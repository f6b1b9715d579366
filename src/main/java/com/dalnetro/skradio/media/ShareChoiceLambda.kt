package com.dalnetro.skradio.media

import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.shortToast

/**
 * Share step after the WeChat check: a song must be current, else a toast is shown; then the
 * share targets are offered.
 */
class ShareChoiceLambda(val parent: ShareWxLambda) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        val noMedia = parent.listener.activity.mMedia == null
        val e: Else = if (noMedia) {
            shortToast("当前播放歌曲为空...")
            NotDoElse(noMedia)
        } else {
            DoElse(noMedia)
        }
        e.elseLet(ShareConfirmLambda(this))
    }
}
