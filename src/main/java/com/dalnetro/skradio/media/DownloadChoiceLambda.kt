/*
 * Builds and shows the dialog that asks about downloading over a non-WiFi network;
 * DownloadNetworkLambda reaches it when the always-allow flag is off. The dialog is stored in the
 * activity's mDownloadDialog so that both button handlers can dismiss it, and both then call
 * downloadMusic with the child's resUrl. Only the cancel button also stores true under
 * can_download_by_4g, so that DownloadNetworkLambda downloads directly next time.
 */
package com.dalnetro.skradio.media

import android.view.View
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.widget.dialog.DoubleChoiceDialog

class DownloadChoiceLambda(val child: DownloadNetworkLambda): (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // The content text asks whether to allow downloading with mobile data while not on WiFi.
        // The cancel button reads "always allow" and the confirm button reads "allow this time".
        child.parent.listener.activity.mDownloadDialog = DoubleChoiceDialog.Builder(child.parent.listener.activity)
            .setTitleVisible(View.GONE)
            .setContent("您正在使用非WIFI网络，是否允许用流量下载")
            .setCancelText("一直允许")
            .setConfirmText("允许本次")
            .setCancelTextColor(getColorRes(R.color.gray))
            .setCancelOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    Hawk.put("can_download_by_4g", true) // 一直允许
                    child.parent.listener.activity.mDownloadDialog?.dismiss()
                    child.parent.listener.activity.downloadMusic(child.resUrl)
                }

            })
            .setConfirmOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    child.parent.listener.activity.mDownloadDialog?.dismiss()
                    child.parent.listener.activity.downloadMusic(child.resUrl)
                }

            })
            .setCancelTextColor(getColorRes(R.color.gray))
            .setConfirmTextColor(getColorRes(R.color.blue_1))
            .create()
        child.parent.listener.activity.mDownloadDialog?.show()
    }
}
