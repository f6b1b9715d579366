/*
 * Draws a divider after every visible child of a RecyclerView: below each row for VERTICAL_LIST,
 * to the right of each item otherwise. getItemOffsets reserves mDividerHeight px after each item,
 * and onDraw paints into that space with either the theme's drawable (two-argument constructor) or
 * a solid rectangle in the given colour (four-argument constructor). The last item gets a divider
 * too.
 */
package com.dalnetro.skradio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 列表分割线。orientation 0 = 竖直列表（行与行之间画横线），1 = 水平列表（列与列之间画竖线）。
 * 两参构造用主题的 listDivider，四参构造画给定高度（px）和颜色的线。
 */
public class ListDivider extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = 0;
    public static final int HORIZONTAL_LIST = 1;

    private final int mOrientation;
    private Drawable mDivider;
    private Paint mPaint;
    private int mDividerHeight;

    public ListDivider(Context context, int orientation) {
        mOrientation = orientation;
        // Reads android:listDivider from the context's theme; it can come back null.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        // Thickness is the drawable's intrinsic height for vertical lists and its width for
        // horizontal ones; a null drawable gives 0, so no space is reserved.
        mDividerHeight = mDivider == null ? 0
                : (orientation == VERTICAL_LIST ? mDivider.getIntrinsicHeight() : mDivider.getIntrinsicWidth());
    }

    public ListDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        // mDivider stays null on this path, which is how onDraw picks the paint.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than VERTICAL_LIST is handled as horizontal.
        if (mOrientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left, top, right, bottom;
            if (mOrientation == VERTICAL_LIST) {
                // A row divider spans the list's width inside its padding and starts just past the
                // child's bottom margin.
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                top = child.getBottom() + lp.bottomMargin;
                bottom = top + mDividerHeight;
            } else {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                // A column divider starts just past the child's right margin and spans the list's
                // height inside its padding.
                left = child.getRight() + lp.rightMargin;
                right = left + mDividerHeight;
            }
            // If the theme supplied no drawable, mPaint is null as well and nothing is drawn.
            if (mDivider != null) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            } else if (mPaint != null) {
                c.drawRect(left, top, right, bottom, mPaint);
            }
        }
    }
}
