/*
 * Second link of the share chain. It ignores its Boolean argument and shows a toast when the
 * WeChat app is missing; otherwise it hands on to ShareChoiceLambda.
 */
package com.dalnetro.skradio.media

import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.shortToast

/**
 * Share step after the network check: WeChat must be installed, else a toast is shown.
 */
class ShareWxLambda(val listener: MediaPlayerClickListener) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        val notInstalled = !QTZApp.iwxapi.isWXAppInstalled
        val e: Else = if (notInstalled) {
            shortToast(getTextRes(R.string.wx_not_installed))
            NotDoElse(notInstalled)
        } else {
            DoElse(notInstalled)
        }
        // Only DoElse lets elseLet run the next step, so no later share step runs without WeChat.
        e.elseLet(ShareChoiceLambda(this))
    }
}
