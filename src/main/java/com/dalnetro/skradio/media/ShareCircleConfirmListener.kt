/*
 * On confirm, dismisses the dialog and passes the current media's titles, id-based link and cover
 * to wxShareWebPage.
 */
package com.dalnetro.skradio.media

import android.view.View
import com.dalnetro.skradio.utils.wxShareWebPage

class ShareCircleConfirmListener(private val callback: ShareCircleCallback) : View.OnClickListener {
    override fun onClick(view: View?) {
        callback.activity.mShareDialog?.dismiss()

        // mMedia and musicDetail are forced non-null below, so both must be set before confirm is
        // tapped. For example, title "A" and menu title "B" give the share title "A|B".
        val activity = callback.activity
        activity.wxShareWebPage(
                "${activity.mMedia!!.title}|${activity.mMedia!!.menuTitle}",
                activity.mMedia!!.menuTitle,
                "https://music-share.example/share/song?musicDetailId=${activity.mMedia!!.id}",
                // share scene used for the WeChat circle
                1,
                activity.musicDetail!!.coverUrl
        )
    }
}
