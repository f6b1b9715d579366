/*
 * Adds a public clickStart that forwards to the inherited clickStartIcon, so other code can
 * trigger the same action as the player's start button.
 */
package com.dalnetro.skradio.ui.featured

import android.content.Context
import android.util.AttributeSet
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class MyVideoPlayer : StandardGSYVideoPlayer {

    constructor(context: Context) : super(context)

    constructor(context: Context, fullFlag: Boolean) : super(context, fullFlag)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun clickStart() {
        clickStartIcon()
    }

}
