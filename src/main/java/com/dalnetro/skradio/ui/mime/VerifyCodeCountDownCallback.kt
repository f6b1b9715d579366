/*
 * Drives the retry label of the verify fragment from CountDownManager ticks. Each callback fetches
 * the fragment's view afresh and skips the update when the view is null.
 */
package com.dalnetro.skradio.ui.mime

import androidx.appcompat.widget.AppCompatTextView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.widget.CountDownManager

internal class VerifyCodeCountDownCallback(private val consumer: VerifyCodeConsumer) :
    CountDownManager.Callback {
    override fun onNext(time: Long) {
        // Shows time - 1, so a tick with time 60 displays 59, following the 60 already set before
        // the countdown began.
        consumer.fragment.view?.let { view ->
            view.findViewById<AppCompatTextView>(R.id.tv_verify_code)?.let { tv ->
                tv.text = String.format(
                    getTextRes(R.string.repeat_verify_code_time),
                    time - 1
                )
            }
        }
    }

    /**
     * Restores the resend text and enables the label again, so a new code can be requested.
     */
    override fun onComplete() {
        consumer.fragment.view?.let { view ->
            view.findViewById<AppCompatTextView>(R.id.tv_verify_code)?.let { tv ->
                tv.text = consumer.fragment.getText(R.string.resend)
                tv.isEnabled = true
            }
        }
    }
}
