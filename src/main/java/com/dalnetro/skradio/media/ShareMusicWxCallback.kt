/*
 * Handles the WeChat-share choice with the same confirmation dialog as the circle share, but wires
 * in ShareMusicDismissListener and ShareMusicShareListener. The dialog is kept in the activity's
 * mShareDialog so that those listeners, which receive this callback, can reach and dismiss it.
 */
package com.dalnetro.skradio.media

import android.view.View
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.widget.dialog.DoubleChoiceDialog
import com.dalnetro.skradio.widget.popwindow.ShareChooseView

class ShareMusicWxCallback(val activity: MediaPlayerActivity) : ShareChooseView.ShareWxCallback {
    override fun callback() {
        // The new dialog replaces whatever mShareDialog held before, so the listeners always act
        // on the dialog built here.
        activity.mShareDialog = DoubleChoiceDialog.Builder(activity)
                .setTitle("“小鹿电台”想要打开“微信”")
                .setCancelText("取消")
                .setConfirmText("打开")
                .setCancelTextColor(getColorRes(R.color.gray))
                .setCancelOnClickListener(ShareMusicDismissListener(this))
                .setConfirmOnClickListener(ShareMusicShareListener(this))
                .setCancelTextColor(getColorRes(R.color.blue_1))
                .setConfirmTextColor(getColorRes(R.color.blue_1))
                .setContentVisible(View.GONE)
                .create()

        activity.mShareDialog?.show()
    }
}
