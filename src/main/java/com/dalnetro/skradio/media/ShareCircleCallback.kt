/*
 * Handles the circle-share choice by building a two-button confirmation dialog and storing it on
 * the activity's mShareDialog before showing it. The cancel and confirm listeners are given this
 * callback, and they reach the same dialog and media data through its activity property.
 */
package com.dalnetro.skradio.media

import android.view.View
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.widget.dialog.DoubleChoiceDialog
import com.dalnetro.skradio.widget.popwindow.ShareChooseView

class ShareCircleCallback(val activity: MediaPlayerActivity) : ShareChooseView.ShareCircleCallback {

    override fun callback() {
        // The dialog must be assigned to the activity field before either button is tapped,
        // because both listeners dismiss it through callback.activity.mShareDialog.
        activity.mShareDialog = DoubleChoiceDialog.Builder(activity)
                .setTitle("“小鹿电台”想要打开“微信”")
                .setCancelText("取消")
                .setConfirmText("打开")
                .setCancelTextColor(getColorRes(R.color.gray))
                .setCancelOnClickListener(ShareCircleCancelListener(this))
                .setConfirmOnClickListener(ShareCircleConfirmListener(this))
                .setCancelTextColor(getColorRes(R.color.blue_1))
                .setConfirmTextColor(getColorRes(R.color.blue_1))
                .setContentVisible(View.GONE)
                .create()

        // mShareDialog is nullable, so the safe call is needed even though it was assigned just
        // above.
        activity.mShareDialog?.show()
    }
}
