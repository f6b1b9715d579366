/*
 * Adds a gap of space px below every item and, under a GridLayoutManager, to the left of every
 * item that is not in the first column.
 */
package com.dalnetro.skradio.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间距（px）：每个条目下方留 space；网格里除第一列外左边也留 space。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            // Position modulo span count is the column when each item takes one cell; with 3
            // spans, positions 0, 3 and 6 get a left offset of 0.
            int position = parent.getChildLayoutPosition(view);
            outRect.left = position % spanCount == 0 ? 0 : space;
        }
    }
}
