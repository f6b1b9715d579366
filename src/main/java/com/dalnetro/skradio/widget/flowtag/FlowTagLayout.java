/*
 * A view group that creates one child per adapter item and flows them left to right, starting a
 * new line when the next child would pass the available width. setAdapter registers a
 * DataSetObserver so every notify rebuilds all children through reloadData. onMeasure and onLayout
 * apply the same wrapping rule, so the measured height matches where children are placed. The
 * layout-params overrides make every child carry MarginLayoutParams, so margins count in each
 * child's width and height.
 */
package com.dalnetro.skradio.widget.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 流式标签布局：Adapter 的每个条目是一个标签，从左到右排列，一行放不下就换行；点击标签回调 OnTagClickListener。
 * 一开始选中哪些标签由实现了 OnInitSelectedPosition 的 Adapter 决定（被选中的标签 setSelected(true)）。
 */
public class FlowTagLayout extends ViewGroup {

    private ListAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;
    /**
     * Both change and invalidation rebuild every tag view from scratch.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its notifications from rebuilding this layout after
        // it is replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        reloadData();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    private void reloadData() {
        // Existing children are dropped first; a null adapter leaves the layout empty.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // convertView is always null, so the adapter creates a new view each time; passing
            // this layout as parent lets it inflate with this layout's params.
            final View view = mAdapter.getView(i, null, this);
            if (mAdapter instanceof OnInitSelectedPosition) {
                // Initial selection is applied only when the adapter implements
                // OnInitSelectedPosition; otherwise each view keeps the state getView gave it.
                view.setSelected(((OnInitSelectedPosition) mAdapter).isSelectedPosition(i));
            }
            // This replaces any click listener the adapter put on the view's root.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setting it after setAdapter still
                    // works.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onItemClick(FlowTagLayout.this, view, position);
                    }
                }
            });
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, and every child stays on one line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the whole parent spec minus padding and its margins,
            // not the room left on the current line.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A child wraps only if it does not fit and the line already holds something, so a
            // child wider than the available width still gets a line of its own. With 300
            // available and 200 used, a 150-wide child starts a new line and usedWidth becomes
            // 200.
            if (!unbounded && lineWidth + w > available && lineWidth > 0) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The loop never closes the last line, so it is added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // Under EXACTLY the given width is used; otherwise the widest line plus horizontal
        // padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? maxWidth
                : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same rule as onMeasure; the two must stay in step, or the placed lines and the
            // measured height disagree.
            if (x + w > right && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The child is placed inside its margins at its measured size.
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * Attributes from XML become MarginLayoutParams, which onMeasure, onLayout and
     * measureChildWithMargins cast to.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Only used for params that fail checkLayoutParams, so they carry no margins to lose; width
     * and height are copied and margins start at zero.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Rejecting other types makes addView convert them through generateLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
