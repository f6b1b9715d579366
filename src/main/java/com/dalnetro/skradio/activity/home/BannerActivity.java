/*
 * Pages through three fixed drawable images in a ViewPager. On the last page it reveals a button
 * that opens MainActivity and closes this screen. For each position the adapter inflates one page
 * view, adds it to the container and returns the view itself as the page key. isViewFromObject
 * compares that key by identity, and destroyItem removes it.
 */
package com.dalnetro.skradio.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目轮播图页
 */
public class BannerActivity extends BaseActivity {

    private ViewPager banner_vp;
    /**
     * Drawable resource ids; list order is page order and list size is the page count.
     */
    private List<Integer> images;

    @Override
    public int returnContentId() {
        return R.layout.activity_banner;
    }

    @Override
    public void find() {
        banner_vp = (ViewPager) findViewById(R.id.banner_vp);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        images = new ArrayList<>();
        images.add(R.drawable.banner1);
        images.add(R.drawable.banner2);
        images.add(R.drawable.banner3);
        BannerAdapter adapter = new BannerAdapter();
        banner_vp.setAdapter(adapter);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the inflated view itself as the key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with a null parent, then added to the container by hand below.
            View view = LayoutInflater.from(BannerActivity.this).inflate(R.layout.item_guide_page, null);
            ImageView guide_iv = (ImageView) view.findViewById(R.id.guide_iv);
            guide_iv.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(BannerActivity.this).load(images.get(position)).into(guide_iv);
            // 最后一页显示进入按钮
            if (position == images.size() - 1) {
                ImageView iv_guide = (ImageView) view.findViewById(R.id.iv_guide);
                iv_guide.setVisibility(View.VISIBLE);
                iv_guide.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        // Finishing drops this screen, so going back from MainActivity does not
                        // return to it.
                        finish();
                    }
                });
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
