/*
 * A click listener that first closes the share dialog, then shares the current media as a web page
 * built from its id, title, menuTitle and the detail's cover.
 */
package com.dalnetro.skradio.media

import android.view.View
import com.dalnetro.skradio.utils.wxShareWebPage

class ShareMusicShareListener(private val shareMusic: ShareMusicWxCallback) : View.OnClickListener {
    override fun onClick(it: View?) {
        shareMusic.activity.mShareDialog?.dismiss()
        // Both !! throw if mMedia or musicDetail is null at click time.
        shareMusic.activity.mMedia!!.run {
            shareMusic.activity.wxShareWebPage(
                title,
                menuTitle,
                "https://music.example/share/song?musicDetailId=${this.id}",
                0,
                shareMusic.activity.musicDetail!!.coverUrl
            )
        }
    }
}
