/*
 * Returning false from both touch methods means the pager never takes a gesture from its pages and
 * ignores touches that reach it, so its pages still get their own taps and scrolls.
 */
package com.dalnetro.skradio.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能用手指左右滑动的 ViewPager：页面只随 setCurrentItem（例如点标签）切换。
 */
public class BanSlidingViewPager extends ViewPager {

    public BanSlidingViewPager(Context context) {
        super(context);
    }

    public BanSlidingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
