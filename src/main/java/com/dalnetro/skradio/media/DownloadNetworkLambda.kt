/*
 * Second step of the download chain: if the stored can_download_by_4g flag is true, it calls
 * downloadMusic on resUrl at once. Otherwise it passes itself to a DownloadChoiceLambda through
 * elseLet, so that the user can be asked.
 */
package com.dalnetro.skradio.media

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse

class DownloadNetworkLambda(val parent: WifiDownloadLambda, val resUrl: String):
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // Hawk returns the default false when the key was never stored, so the first non-WiFi
        // download takes the DoElse branch.
        val canDownloadBy4g: Boolean = Hawk.get("can_download_by_4g", false)
        val e: Else = if (canDownloadBy4g) {
            parent.listener.activity.downloadMusic(resUrl)
            NotDoElse(canDownloadBy4g)
        } else {
            DoElse(canDownloadBy4g)
        }
        e.elseLet(DownloadChoiceLambda(this))
    }
}
