/*
 * Gives the first three positions a span size of 2 and every later position a span size of 1.
 */
package com.dalnetro.skradio.widget;

import android.support.v7.widget.GridLayoutManager;

/**
 * GridLayoutManager网格跨度.
 */

public class GridStaggerLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public int getSpanSize(int position) {
        if (position < 3) {
            return 2;
        } else {
            return 1;
        }
    }
}
