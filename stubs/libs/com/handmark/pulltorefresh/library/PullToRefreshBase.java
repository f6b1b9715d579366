// Stand-in for Chris Banes' Android-PullToRefresh PullToRefreshBase (served only as an apklib, no
// compiled jar): wraps a scrolling view. Dragging down at its top (or up at its end) pulls a label
// into view; let go past the label's height and it stays there, shows "正在加载..." and the listener's
// onPullDownToRefresh (onPullUpToRefresh) runs until the caller calls onRefreshComplete(). Both
// directions are on, as the callers handle both.
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2f;
    private static final String PULL_START = "下拉刷新";
    private static final String PULL_END = "上拉加载更多";
    private static final String RELEASE = "松开刷新";
    private static final String REFRESHING = "正在加载...";

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int labelHeight;
    private final int touchSlop;
    private OnRefreshListener2<T> listener;
    private boolean dragging;
    private boolean fromStart;
    private boolean refreshing;
    private float initialY;
    private ValueAnimator animator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // The XML attributes reach only super and createRefreshableView in this stub. The library
        // reads ptrMode and the label attributes from them.
        super(context, attrs);
        setOrientation(VERTICAL);
        labelHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = label(context, PULL_START);
        LayoutParams headerLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, labelHeight);
        headerLp.topMargin = -labelHeight;
        addView(header, headerLp);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        footer = label(context, PULL_END);
        LayoutParams footerLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, labelHeight);
        footerLp.bottomMargin = -labelHeight;
        addView(footer, footerLp);
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setText(text);
        return label;
    }

    /** The wrapped view, made from the same XML attributes as this one. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its very top, so a drag down pulls the header. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view shows its very end, so a drag up pulls the footer. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Ends the refresh: the label slides out of view. */
    public final void onRefreshComplete() {
        refreshing = false;
        header.setText(PULL_START);
        footer.setText(PULL_END);
        scrollSmoothlyTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && isReadyForPullStart()) {
                        dragging = true;
                        fromStart = true;
                    } else if (dy < 0 && isReadyForPullEnd()) {
                        dragging = true;
                        fromStart = false;
                    }
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                float pulled = (initialY - ev.getY()) / FRICTION;
                int scroll = Math.round(fromStart ? Math.min(pulled, 0) : Math.max(pulled, 0));
                if (animator != null) animator.cancel();
                scrollTo(0, scroll);
                TextView label = fromStart ? header : footer;
                label.setText(Math.abs(scroll) >= labelHeight ? RELEASE : fromStart ? PULL_START : PULL_END);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                if (Math.abs(getScrollY()) >= labelHeight && listener != null) {
                    refreshing = true;
                    (fromStart ? header : footer).setText(REFRESHING);
                    scrollSmoothlyTo(fromStart ? -labelHeight : labelHeight);
                    if (fromStart) {
                        listener.onPullDownToRefresh(this);
                    } else {
                        listener.onPullUpToRefresh(this);
                    }
                } else {
                    scrollSmoothlyTo(0);
                }
                return true;
            default:
                return false;
        }
    }

    private void scrollSmoothlyTo(int y) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.setDuration(200);
        animator.addUpdateListener(a -> scrollTo(0, (Integer) a.getAnimatedValue()));
        animator.start();
    }
}
