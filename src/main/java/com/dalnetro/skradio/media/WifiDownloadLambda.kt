/*
 * First step of the download chain: on WiFi it downloads the current media's resUrl at once.
 * Otherwise it hands resUrl to a DownloadNetworkLambda through elseLet, which checks the stored
 * mobile-data permission.
 */
package com.dalnetro.skradio.media

import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.isWifiConnected

class WifiDownloadLambda(val listener: MediaPlayerClickListener): (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // mMedia!! throws a NullPointerException if no media is loaded when the download is
        // requested.
        val resUrl = listener.activity.mMedia!!.resUrl
        val wifiConnected = isWifiConnected()
        val e: Else = if (wifiConnected) {
            listener.activity.downloadMusic(resUrl)
            NotDoElse(wifiConnected)
        } else {
            DoElse(wifiConnected)
        }
        e.elseLet(DownloadNetworkLambda(this, resUrl))
    }
}
