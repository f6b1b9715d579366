/*
 * Switches the player from the album artwork to the lyrics view. Both album images become
 * INVISIBLE, the LrcView becomes VISIBLE, and the activity's isShowLrc flag is set to true to
 * record the mode.
 */
package com.dalnetro.skradio.media

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.dalnetro.skradio.R
import me.wcy.lrcview.LrcView

class ShowLrcLambda(val listener: MediaPlayerClickListener): (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // INVISIBLE, unlike GONE, keeps the album images' layout space, so the layout does not
        // shift when the lyrics appear.
        listener.activity.findViewById<AppCompatImageView>(R.id.iv_album_bg).visibility = View.INVISIBLE
        listener.activity.findViewById<AppCompatImageView>(R.id.iv_album_cover).visibility = View.INVISIBLE
        listener.activity.findViewById<LrcView>(R.id.lrc).visibility = View.VISIBLE
        listener.activity.isShowLrc = true
    }
}
