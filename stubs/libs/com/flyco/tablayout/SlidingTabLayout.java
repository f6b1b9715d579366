// Stand-in for FlycoTabLayout's SlidingTabLayout (the served fork takes androidx types; the callers pass
// android.support.v4 ViewPager/Fragment): a scrollable row of title tabs bound to a ViewPager. A tap
// switches the pager, the pager's page marks its tab, and an indicator line follows the scrolling.
// Library defaults: white titles (unselected ones 67% opaque), 14sp, 20dp padding, a 2dp white line.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int TEXT_SELECT_COLOR = 0xFFFFFFFF;
    private static final int TEXT_UNSELECT_COLOR = 0xAAFFFFFF;
    private static final int INDICATOR_COLOR = 0xFFFFFFFF;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private boolean indicatorWidthEqualTitle;
    private int currentTab;
    private float currentPositionOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    /** Binds a pager whose adapter is already set; the tab titles are the adapter's page titles. */
    public void setViewPager(ViewPager vp) {
        // A pager with no adapter fails here with a NullPointerException. The library checks for
        // this and throws IllegalStateException.
        PagerAdapter adapter = vp.getAdapter();
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles[i] = title == null ? "" : title.toString();
        }
        bind(vp, titles);
    }

    /** Gives the pager the fragments, one per title, through the activity's fragment manager. */
    public void setViewPager(ViewPager vp, String[] titles, FragmentActivity fa, ArrayList<Fragment> fragments) {
        setViewPager(vp, titles, fa.getSupportFragmentManager(), fragments);
    }

    /** Same with a given fragment manager (a fragment's child fragment manager for nested pages). */
    public void setViewPager(ViewPager vp, String[] titles, FragmentManager fm, ArrayList<Fragment> fragments) {
        // The titles length is not checked against the fragment count here, unlike the library,
        // which throws IllegalStateException when they differ.
        vp.setAdapter(new InnerPagerAdapter(fm, fragments, titles));
        bind(vp, titles);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the given page; its tab is marked when the pager reports the page. */
    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        viewPager.setCurrentItem(currentTab);
    }

    /** true: the indicator is as wide as the title text instead of the whole tab. */
    public void setIndicatorWidthEqualTitle(boolean indicatorWidthEqualTitle) {
        this.indicatorWidthEqualTitle = indicatorWidthEqualTitle;
        invalidate();
    }

    private void bind(ViewPager vp, String[] titles) {
        viewPager = vp;
        vp.removeOnPageChangeListener(this);
        vp.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        int padding = (int) (20 * density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(this::onTabClick);
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        currentTab = vp.getCurrentItem();
        currentPositionOffset = 0;
        updateTabSelection(currentTab);
        invalidate();
    }

    private void onTabClick(View v) {
        int position = tabsContainer.indexOfChild(v);
        if (position < 0) return;
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
            if (listener != null) listener.onTabSelect(position);
        } else if (listener != null) {
            listener.onTabReselect(position);
        }
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** Keeps the current tab (moved by the scroll offset) in the middle of the row. */
    private void scrollToCurrentTab() {
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null || getWidth() == 0) return;
        int scrollX = tab.getLeft() + (int) (currentPositionOffset * tab.getWidth()) + tab.getWidth() / 2 - getWidth() / 2;
        scrollTo(Math.max(0, scrollX), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) return;
        float left = indicatorLeft(tab);
        float right = indicatorRight(tab);
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentPositionOffset > 0) {
            left += currentPositionOffset * (indicatorLeft(next) - left);
            right += currentPositionOffset * (indicatorRight(next) - right);
        }
        float height = 2 * density;
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(getPaddingLeft() + left, bottom - height, getPaddingLeft() + right, bottom, indicatorPaint);
    }

    private float indicatorLeft(View tab) {
        return tab.getLeft() + (tab.getWidth() - indicatorWidth(tab)) / 2f;
    }

    private float indicatorRight(View tab) {
        return indicatorLeft(tab) + indicatorWidth(tab);
    }

    private float indicatorWidth(View tab) {
        if (!indicatorWidthEqualTitle) return tab.getWidth();
        TextView title = (TextView) tab;
        return title.getPaint().measureText(title.getText().toString());
    }

    /** Fragment pages with the titles the tabs show. */
    private static class InnerPagerAdapter extends FragmentPagerAdapter {
        private final ArrayList<Fragment> fragments;
        private final String[] titles;

        InnerPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
