/*
 * A click listener that dismisses the activity's share dialog, if one exists.
 */
package com.dalnetro.skradio.media

import android.view.View

class ShareMusicDismissListener(private val shareMusic: ShareMusicWxCallback) : View.OnClickListener {
    override fun onClick(it: View?) {
        shareMusic.activity.mShareDialog?.dismiss()
    }
}
