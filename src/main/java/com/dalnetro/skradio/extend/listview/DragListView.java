/*
 * Lets the user reorder rows by long-pressing one. The GestureDetector sees every touch event, and
 * on a long press startDrag copies the row into a bitmap. From then on, a non-null mDragBitmap
 * means a drag is in progress. During a drag, onInterceptTouchEvent claims the events and
 * onTouchEvent moves the copy and scrolls near the edges. On release it calls the adapter's move
 * with the start and drop positions, and stopDrag clears the state. dispatchDraw paints the copy
 * over the rows.
 */
package com.dalnetro.skradio.extend.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 可拖动排序的 ListView：长按一行后拖着它的影像上下移动（靠近上下边缘时列表跟着滚动），松手时
 * 把这一行移到手指所在的位置（由实现了 DragAdapter 的 Adapter 完成移动）。
 */
public class DragListView extends ListView {

    /**
     * Fed events from both onInterceptTouchEvent and onTouchEvent, so a long press is detected
     * whether or not a row consumes the touch.
     */
    private final GestureDetector mGestureDetector;
    private final Paint mDragPaint = new Paint();
    private Bitmap mDragBitmap;
    /**
     * The adapter position where the drag began, or INVALID_POSITION when no drag is running.
     */
    private int mDragFrom = INVALID_POSITION;
    private int mDragY;
    /**
     * Distance from the row's top to the finger at the long press, so the copy keeps the point
     * where it was grabbed. A press at y 130 on a row whose top is 100 gives 30, and a later
     * finger y of 250 draws the copy with its top at 220.
     */
    private int mDragOffset;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 180 out of 255 draws the dragged copy partly transparent over the rows.
        mDragPaint.setAlpha(180);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                startDrag((int) e.getX(), (int) e.getY());
            }
        });
    }

    private void startDrag(int x, int y) {
        int position = pointToPosition(x, y);
        // A drag starts only over a row and only when the adapter can move rows; otherwise the
        // long press does nothing.
        if (position == INVALID_POSITION || !(getAdapter() instanceof DragAdapter)) {
            return;
        }
        // getChildAt counts only laid-out children, so the adapter position is offset by the first
        // visible position.
        View child = getChildAt(position - getFirstVisiblePosition());
        mDragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
        child.draw(new Canvas(mDragBitmap));
        mDragFrom = position;
        mDragOffset = y - child.getTop();
        mDragY = y;
        // Stops parent views from taking the move events away while the row is being dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        // Once a drag has started, the list claims the rest of the gesture, so it reaches
        // onTouchEvent rather than the row under the finger.
        return mDragBitmap != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragBitmap == null) {
            mGestureDetector.onTouchEvent(ev);
            return super.onTouchEvent(ev);
        }
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mDragY = y;
                // The top and bottom sixths of the height are scroll zones. With a height of 600,
                // edge is 100, and each move inside a zone scrolls by 33 px over 50 ms.
                int edge = getHeight() / 6;
                if (y < edge) {
                    smoothScrollBy(-edge / 3, 50);
                } else if (y > getHeight() - edge) {
                    smoothScrollBy(edge / 3, 50);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // pointToPosition finds no row when the finger is over a divider, so the code
                // tries one divider height lower. If there is still no row, the finger is above or
                // below the rows, so it falls back to the first visible row for y < 0 and
                // otherwise to the last visible row.
                int to = pointToPosition((int) ev.getX(), y);
                if (to == INVALID_POSITION) {
                    to = pointToPosition((int) ev.getX(), y + getDividerHeight());
                }
                if (to == INVALID_POSITION) {
                    to = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
                }
                // Dropping the row where it started calls no move.
                if (to != mDragFrom && to != INVALID_POSITION) {
                    ((DragAdapter) getAdapter()).move(mDragFrom, to);
                }
                stopDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        return true;
    }

    private void stopDrag() {
        mDragBitmap = null;
        mDragFrom = INVALID_POSITION;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            // The copy is drawn at x 0 with its top at the finger's y minus the grab offset.
            canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffset, mDragPaint);
        }
    }

    /** An adapter whose rows DragListView can reorder. */
    public interface DragAdapter {
        /** Moves the row at from to position to (the rows between shift by one). */
        void move(int from, int to);
    }
}
