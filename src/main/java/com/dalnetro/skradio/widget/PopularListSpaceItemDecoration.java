/*
 * Sets item spacing by layout position: item 0 gets 10dp above and 5dp below, and items 1 and 2
 * get 5dp below. From position 3 on, each item gets the constructor's space below, plus the same
 * space on its left when its position is even.
 */
package com.dalnetro.skradio.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalnetro.skradio.app.App;
import com.dalnetro.skradio.utils.DensityUtil;

/**
 * RecyclerView Item间距设置类.
 */

public class PopularListSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public PopularListSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int layoutPosition = parent.getChildLayoutPosition(view);

        if (layoutPosition == 0) {
            outRect.top = DensityUtil.dp2px(App.getAppContext(), 10);
            outRect.bottom = DensityUtil.dp2px(App.getAppContext(), 5);
        } else if (layoutPosition == 1 || layoutPosition == 2) {
            outRect.bottom = DensityUtil.dp2px(App.getAppContext(), 5);
        } else if (layoutPosition > 2) {
            outRect.bottom = space;

            // E.g. position 3 is odd and gets a left offset of 0, while position 4 gets the space.
            if (parent.getChildLayoutPosition(view) % 2 != 0) {
                outRect.left = 0;
            } else {
                outRect.left = space;
            }
        }
    }
}
