// Stand-in for Banner 1.4's Banner (not served by Maven Central): an endless image pager. Each item
// given to setImages is shown through the ImageLoader, dots at the bottom mark the current page,
// start() builds the pages and startAutoPlay() moves on every 2 seconds (paused while touched).
// Like the library, the pages are the items plus a copy of the last one before the first and of the
// first one after the last, so that paging wraps round; clicks report positions from 1.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    /** setIndicatorGravity values (the library's BannerConfig.LEFT, CENTER, RIGHT). */
    private static final int LEFT = 5, CENTER = 6, RIGHT = 7;
    private static final int DELAY_MS = 2000;
    private static final int DOT_SELECTED = 0xFFFFFFFF;
    private static final int DOT_UNSELECTED = 0x88888888;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final float density;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> pages = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerClickListener clickListener;
    private boolean autoPlay;
    private int count;
    private int currentItem;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (count > 1 && autoPlay) {
                currentItem = currentItem % (count + 1) + 1;
                viewPager.setCurrentItem(currentItem, currentItem != 1);
                handler.postDelayed(this, DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    /**
     * Custom attributes in attrs (delay, indicator size and drawables) are never read here, unlike
     * the library, whose constructor takes them from the layout; only the fixed values above
     * apply.
     */
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = lp.leftMargin = lp.rightMargin = (int) (10 * density);
        addView(indicator, lp);
    }

    public Banner setIndicatorGravity(int type) {
        int horizontal = type == LEFT ? Gravity.LEFT : type == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | horizontal;
        indicator.setLayoutParams(lp);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images = images;
        this.count = images.size();
        return this;
    }

    /** Builds the pages and the dots for the items set so far and shows the first item. */
    public Banner start() {
        pages.clear();
        int pageCount = count > 1 ? count + 2 : count;
        for (int i = 0; i < pageCount; i++) {
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int realPosition = toRealPosition(i);
            page.setOnClickListener(v -> {
                if (clickListener != null) clickListener.OnBannerClick(realPosition + 1);
            });
            imageLoader.displayImage(getContext(), images.get(realPosition), page);
            pages.add(page);
        }
        buildDots();
        currentItem = count > 1 ? 1 : 0;
        viewPager.removeOnPageChangeListener(this);
        viewPager.setAdapter(new PagesAdapter());
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentItem, false);
        selectDot(0);
        return this;
    }

    public void startAutoPlay() {
        autoPlay = true;
        handler.removeCallbacks(autoPlayTask);
        handler.postDelayed(autoPlayTask, DELAY_MS);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(autoPlayTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                handler.removeCallbacks(autoPlayTask);
                handler.postDelayed(autoPlayTask, DELAY_MS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private int toRealPosition(int page) {
        if (count <= 1) return page;
        int real = (page - 1) % count;
        return real < 0 ? real + count : real;
    }

    private void buildDots() {
        indicator.removeAllViews();
        dots.clear();
        indicator.setVisibility(count > 1 ? VISIBLE : GONE);
        int size = (int) (8 * density);
        int margin = (int) (5 * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = margin / 2;
            indicator.addView(dot, lp);
            dots.add(dot);
        }
    }

    private void selectDot(int realPosition) {
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == realPosition ? DOT_SELECTED : DOT_UNSELECTED);
            dots.get(i).setBackground(circle);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        selectDot(toRealPosition(position));
    }

    /** On the copies at either end, jumps (without animation) to the item they copy. */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (count <= 1 || state == ViewPager.SCROLL_STATE_SETTLING) return;
        currentItem = viewPager.getCurrentItem();
        if (currentItem == 0) {
            viewPager.setCurrentItem(count, false);
        } else if (currentItem == count + 1) {
            viewPager.setCurrentItem(1, false);
        }
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
