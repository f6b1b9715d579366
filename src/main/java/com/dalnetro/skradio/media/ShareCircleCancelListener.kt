/*
 * Dismisses the shared dialog when cancel is tapped and shares nothing.
 */
package com.dalnetro.skradio.media

import android.view.View

class ShareCircleCancelListener(private val callback: ShareCircleCallback) : View.OnClickListener {
    override fun onClick(view: View?) {
        callback.activity.mShareDialog?.dismiss()
    }
}
