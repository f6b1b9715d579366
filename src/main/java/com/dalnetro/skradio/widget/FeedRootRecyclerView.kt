/*
 * A BetterRecyclerView that ignores children's requests to stop intercepting touches, so it keeps
 * its own interception.
 */
package com.dalnetro.skradio.widget

import android.content.Context
import android.util.AttributeSet

class FeedRootRecyclerView : BetterRecyclerView {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The empty body drops the request instead of recording it or passing it to parents.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
