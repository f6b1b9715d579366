/*
 * Handles a successful verify-code request; the String result itself is ignored. It toasts a tip,
 * writes the retry text for 60 into tv_verify_code and starts the shared CountDownManager at 60
 * with a callback. Last it disables tv_verify_code; the callback's onComplete enables it again.
 */
package com.dalnetro.skradio.ui.mime

import androidx.appcompat.widget.AppCompatTextView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.widget.CountDownManager
import io.reactivex.functions.Consumer

internal class VerifyCodeConsumer(val fragment: ImproveUserInfoActivity.ImproveVerifyFragment) :
    Consumer<String> {
    override fun accept(result: String) {
        shortToast(getTextRes(R.string.receive_verify_code_tip))
        //显示倒计时并启动定时器
        fragment.view?.let { view ->
            view.findViewById<AppCompatTextView>(R.id.tv_verify_code)?.let { tv ->
                tv.text = String.format(getTextRes(R.string.repeat_verify_code_time), 60)
            }
        }
        // The countdown starts even when the fragment has no view; the callback holds this
        // consumer so every tick can reach the fragment's current view.
        CountDownManager.instance.startCountDown(60).setCallback(VerifyCodeCountDownCallback(this))
        //不允许再点击重获
        fragment.view?.let { view ->
            view.findViewById<AppCompatTextView>(R.id.tv_verify_code)?.let {
                // Disabled after the countdown starts, so a tap cannot request another code while
                // the timer runs.
                it.isEnabled = false
            }
        }
    }
}
