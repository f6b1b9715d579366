package com.dalnetro.skradio.utils

import android.os.SystemClock
import android.view.View

/**
 * A click within MIN_CLICK_DELAY_TIME ms of the last handled one is ignored.
 */
abstract class NoDoubleClickListener : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime == 0L || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now
            click(v)
        }
    }

    abstract fun click(v: View)

    companion object {
        const val MIN_CLICK_DELAY_TIME = 1000L
    }
}
