/*
 * Handles a press on the collect button by reading the selected state of the iv_collect image in
 * the listener's activity. When it is selected, cancelUserCollect is called; otherwise
 * saveUserCollect is left to the elseLet callback.
 */
package com.dalnetro.skradio.media

import androidx.appcompat.widget.AppCompatImageView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse

class CollectClickLambda(val listener: MediaPlayerClickListener): (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // The selected state is only read here, and nothing in this class changes it; the Boolean
        // argument p1 is ignored.
        val isSelected = listener.activity.findViewById<AppCompatImageView>(R.id.iv_collect).isSelected
        // The true branch acts inline and wraps the flag in NotDoElse, while the false branch only
        // wraps it in DoElse and leaves its action to the elseLet call below.
        val e: Else = if (isSelected) {
            listener.activity.cancelUserCollect()
            NotDoElse(isSelected)
        } else {
            DoElse(isSelected)
        }
        e.elseLet(object : (Boolean) -> Unit {
            override fun invoke(p1: Boolean) {
                listener.activity.saveUserCollect()
            }
        })
    }
}
