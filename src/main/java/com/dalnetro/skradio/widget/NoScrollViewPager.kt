/*
 * A ViewPager whose swiping can be switched off through noScroll. While the flag is set, it
 * neither handles nor intercepts touches.
 */
package com.dalnetro.skradio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class NoScrollViewPager:ViewPager {
    var noScroll = false
    constructor(mContext:Context):super(mContext)
    constructor(mContext:Context,attrs:AttributeSet?):super(mContext,attrs)
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Short-circuits when noScroll is true, so super never sees the event and no drag starts.
        return !noScroll && super.onTouchEvent(ev)
    }
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return !noScroll && super.onInterceptTouchEvent(ev)
    }
}
