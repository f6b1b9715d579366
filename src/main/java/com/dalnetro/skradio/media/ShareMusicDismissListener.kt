package com.dalnetro.skradio.media

import android.view.View

class ShareMusicDismissListener(private val shareMusic: ShareMusicCallback) : View.OnClickListener {
    /**
     * Does nothing if mShareDialog is null.
     */
    override fun onClick(it: View?) {
        shareMusic.activity.mShareDialog?.dismiss()
    }
}
