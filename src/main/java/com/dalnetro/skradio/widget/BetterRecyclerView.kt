/*
 * Remembers where the newest pointer went down and, on each move before dragging starts, compares
 * its travel with touchSlop, which follows the slop setting given to the list. Once dragging is
 * under way, and for every other action, RecyclerView's own interception decides.
 */
package com.dalnetro.skradio.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A RecyclerView that takes over a touch only once it moves past the touch slop along a direction
 * its layout manager scrolls, and more along that direction than across it. A nested list that
 * scrolls the other way keeps the gestures meant for it.
 */
open class BetterRecyclerView : RecyclerView {

    /**
     * Id of the tracked pointer; -1 before the first down.
     */
    private var scrollPointerId = -1
    private var initialTouchX = 0
    private var initialTouchY = 0
    private var touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setScrollingTouchSlop(slopConstant: Int) {
        super.setScrollingTouchSlop(slopConstant)
        val vc = ViewConfiguration.get(context)
        // Uses the paging or default slop that the constant selects, so the threshold matches the
        // list's setting.
        touchSlop = if (slopConstant == TOUCH_SLOP_PAGING) vc.scaledPagingTouchSlop else vc.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            // A second finger replaces the tracked pointer and its start point.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                val index = e.actionIndex
                scrollPointerId = e.getPointerId(index)
                initialTouchX = (e.getX(index) + 0.5f).toInt()
                initialTouchY = (e.getY(index) + 0.5f).toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val index = e.findPointerIndex(scrollPointerId)
                val lm = layoutManager
                // Tracked pointer gone or no layout manager: do not intercept.
                if (index < 0 || lm == null) {
                    return false
                }
                if (scrollState != SCROLL_STATE_DRAGGING) {
                    val dx = (e.getX(index) + 0.5f).toInt() - initialTouchX
                    val dy = (e.getY(index) + 0.5f).toInt() - initialTouchY
                    // Example: slop 16 on a vertical list; dx 5, dy 20 starts a scroll, while dx
                    // 25, dy 20 does not, since sideways travel is larger.
                    val startScroll =
                        (lm.canScrollHorizontally() && abs(dx) > touchSlop && abs(dx) > abs(dy)) ||
                            (lm.canScrollVertically() && abs(dy) > touchSlop && abs(dy) > abs(dx))
                    // super still sees the move, and both it and this test must agree before the
                    // touch is taken.
                    return startScroll && super.onInterceptTouchEvent(e)
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
