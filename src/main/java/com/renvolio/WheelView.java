/*
 * Draws a vertical strip of adapter views that the user can drag or fling; the item in the band
 * between two grey lines is the current item. On every measure and draw, buildItems and
 * layoutItems rebuild and measure nine views centred on currentItem, reusing the removed views.
 * onDraw shifts the strip by scrollingOffset. Drags reach doScroll through the GestureDetector,
 * while flings and snaps run on the Scroller and reach doScroll through computeScroll. doScroll
 * turns each whole item of offset into a setCurrentItem call, and justify snaps to the nearest
 * item once motion stops.
 */
package com.renvolio;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.renvolio.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动选择条目，停下时对齐到最近的条目；中间两条线之间的是当前条目。
 * setCyclic(true) 时首尾相接。当前条目每变一次回调 OnWheelChangedListener。
 */
public class WheelView extends View {

    /**
     * Number of item rows shown at once; the natural height of the view is this many item heights
     * plus padding.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Length in ms of the snap animation.
     */
    private static final int JUSTIFY_DURATION = 300;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private boolean isCyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /** The item views around the current one, laid out top to bottom and drawn as one strip. */
    private final LinearLayout itemsLayout;
    /**
     * Views removed from itemsLayout on each rebuild, kept apart by kind so that a real item view
     * goes back to getItem and a blank one to getEmptyItem.
     */
    private final List<View> recycledItems = new ArrayList<>();
    private final List<View> recycledEmptyItems = new ArrayList<>();
    /**
     * Adapter position of the first view in itemsLayout. It can be negative or past the end, where
     * blank views fill in.
     */
    private int firstItem;
    private int itemHeight;
    /** How far (px) the items are moved down from where the current item sits centred. */
    private int scrollingOffset;

    /**
     * One scroller serves both flings and snaps; a new touch stops whichever is running.
     */
    private final Scroller scroller;
    /**
     * The scroller's last reported y. computeScroll passes only the change since then to doScroll,
     * so this is reset to 0 whenever a fling or snap starts from 0.
     */
    private int lastScrollY;
    private final GestureDetector gestureDetector;
    private final Paint linePaint = new Paint();

    /**
     * Any change in the adapter's data makes the view measure and draw again, which rebuilds the
     * items.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroller = new Scroller(context);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one. Negating it makes a
                // downward drag positive, which moves the items down, toward earlier indexes.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                int limit = Integer.MAX_VALUE / 2;
                // The fling starts at 0 with very wide bounds, and only the moves reported through
                // computeScroll are used.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -limit, limit);
                invalidate();
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Views made by the old adapter are dropped rather than handed to the new one.
        recycledItems.clear();
        recycledEmptyItems.clear();
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Makes index the current item (wrapped round when cyclic, ignored when out of range otherwise). */
    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Example: with 10 items, -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        // Listeners are told only of real changes, in the order they were added, with the old and
        // new index.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
            invalidate();
        }
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Fills itemsLayout with the items from two above to two below the visible ones. */
    private void buildItems() {
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            (Boolean.TRUE.equals(child.getTag()) ? recycledEmptyItems : recycledItems).add(child);
        }
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = itemsCount();
        // half is 5/2 + 2 = 4, so nine views are built, from currentItem − 4 to currentItem + 4.
        int half = VISIBLE_ITEMS / 2 + 2;
        firstItem = currentItem - half;
        for (int i = firstItem; i <= currentItem + half; i++) {
            View view;
            // Example: with 10 items, not cyclic, and current item 0, positions −4 to −1 get blank
            // views and 0 to 4 get real ones. When cyclic, position −1 shows item 9.
            if (count > 0 && (isCyclic || (i >= 0 && i < count))) {
                int index = ((i % count) + count) % count;
                view = viewAdapter.getItem(index, take(recycledItems), itemsLayout);
                // The tag records the kind of view, so the next rebuild returns it to the right
                // recycle list.
                view.setTag(Boolean.FALSE);
            } else {
                view = viewAdapter.getEmptyItem(take(recycledEmptyItems), itemsLayout);
                view.setTag(Boolean.TRUE);
            }
            itemsLayout.addView(view);
        }
    }

    private static View take(List<View> views) {
        return views.isEmpty() ? null : views.remove(views.size() - 1);
    }

    private void layoutItems(int width) {
        // The height is left open, so each child takes its natural height at the given width.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
        if (itemsLayout.getChildCount() > 0) {
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        // Falls back to 40 dp when there are no children or the first child has no height, so the
        // wheel still has a size and doScroll can work.
        if (itemHeight == 0) {
            itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        buildItems();
        // The items are first measured without limits to learn their natural width, which becomes
        // the requested width.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = resolveSize(itemsLayout.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        layoutItems(width - getPaddingLeft() - getPaddingRight());
        // The height comes from itemHeight, so layoutItems must already have run.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        buildItems();
        layoutItems(getWidth() - getPaddingLeft() - getPaddingRight());
        float center = getHeight() / 2f;
        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // currentItem − firstItem is 4, so the current item's top sits half an item above the
        // centre, plus scrollingOffset. For example, with height 200, item height 40 and no
        // padding, the shift is 100 − 20 − 160 = −80, so the fifth view spans 80 to 120.
        canvas.translate(getPaddingLeft(), center - itemHeight / 2f - (currentItem - firstItem) * itemHeight + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restoreToCount(save);
        // The lines are drawn after restore, so they cross the full width, including the padding.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when the view is disabled or empty, so nothing behind the wheel
        // receives them.
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Stops a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        // If a fling started, the scroller is still running and computeScroll snaps once it ends;
        // otherwise the snap starts here.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /** Moves the items by delta px, changing the current item each time one passes the centre. */
    private void doScroll(int delta) {
        if (itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero. For example, with item height 40, an offset of
        // 55 gives passed 1, so the current item moves back one and 15 px stays in the offset.
        int passed = scrollingOffset / itemHeight;
        int pos = currentItem - passed;
        int count = itemsCount();
        if (!isCyclic) {
            // When not cyclic, the remaining offset is kept at or below 0 at the first item and at
            // or above 0 at the last, so the strip cannot be dragged past either end. For example,
            // at item 0 an offset of 30 becomes 0.
            if (pos <= 0) {
                passed = currentItem;
                pos = 0;
                scrollingOffset = Math.min(scrollingOffset - passed * itemHeight, 0) + passed * itemHeight;
            } else if (pos >= count - 1) {
                passed = currentItem - (count - 1);
                pos = count - 1;
                scrollingOffset = Math.max(scrollingOffset - passed * itemHeight, 0) + passed * itemHeight;
            }
        }
        scrollingOffset -= passed * itemHeight;
        setCurrentItem(pos);
        invalidate();
    }

    /** Scrolls the nearest item to the centre. */
    private void justify() {
        int offset = scrollingOffset;
        int dy = -offset;
        // Example with item height 40: an offset of 25 is past half, so dy is 15. That brings the
        // offset to 40, which doScroll turns into one item back. An offset of 15 gives dy −15,
        // returning to the same item.
        if (offset > itemHeight / 2 && (isCyclic || currentItem > 0)) {
            dy = itemHeight - offset;
        } else if (offset < -itemHeight / 2 && (isCyclic || currentItem < itemsCount() - 1)) {
            dy = -itemHeight - offset;
        }
        // dy is 0 once the item is centred, which ends the cycle between computeScroll and
        // justify.
        if (dy != 0) {
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, dy, JUSTIFY_DURATION);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // The call that reaches the end of the animation still returns true with isFinished set,
        // and that is when justify runs.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                justify();
            } else {
                // invalidate leads to another draw, which calls computeScroll again for the next
                // step.
                invalidate();
            }
        }
    }
}
