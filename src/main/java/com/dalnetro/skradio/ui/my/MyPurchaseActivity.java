/*
 * Shows purchased content under two tabs, song lists and then lessons, and links to the exchange
 * screen. prepare builds the titles and the two page fragments, find looks up the views, and init
 * wires the toolbar, the exchange link and the tab strip, so init needs the fields that both of
 * them set. The tab shown first comes from the TAB_CHOOSE intent extra. MyPurchaseAdapter is a
 * FragmentStatePagerAdapter over the same titles and fragment list.
 */
package com.dalnetro.skradio.ui.my;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalnetro.sk.lib.base.BaseActivity;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.ui.ExchangeSongListActivity;
import com.dalnetro.skradio.ui.purchase.LessonPurchaseFragment;
import com.dalnetro.skradio.ui.purchase.SongListPurchaseFragment;

import java.util.ArrayList;
import java.util.List;

public class MyPurchaseActivity extends BaseActivity {
    /**
     * Intent extra key holding the index of the tab to open: 0 for song lists and 1 for lessons,
     * following the order in prepare.
     */
    public static final String TAB_CHOOSE = "tab_choose";

    private TextView tv_exchange_title;
    private SlidingTabLayout tly_kind;
    private ViewPager vp_pager;

    private String[] titles;
    private ArrayList<Fragment> fragments;
    private SongListPurchaseFragment slpFragment;
    private LessonPurchaseFragment lpFragment;
    private MyPurchaseAdapter mAapter;

    private FragmentManager fragmentManager;

    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_my_purchase;
    }

    @Override
    protected void prepare() {
        // Titles and fragments are built in the same order, so index i of one matches index i of
        // the other.
        titles = new String[]{getString(R.string.song_list_), getString(R.string.lesson)};
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        slpFragment = new SongListPurchaseFragment();
        lpFragment = new LessonPurchaseFragment();
        fragments.add(slpFragment);
        fragments.add(lpFragment);
    }

    @Override
    protected void find() {
        tly_kind = (SlidingTabLayout) findViewById(R.id.tly_kind);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        tv_exchange_title = (TextView) findViewById(R.id.tv_exchange_title);
    }

    @Override
    protected void init() {
        initToolbar(getString(R.string.my_purchased), null);
        tv_exchange_title.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                startActivity(new Intent(MyPurchaseActivity.this, ExchangeSongListActivity.class));
            }
        });
        mAapter = new MyPurchaseAdapter(fragmentManager);
        mAapter.setTitles(titles);
        mAapter.setFragments(fragments);

        tly_kind.setViewPager(vp_pager, titles, this, fragments);
        // A missing extra defaults to 0, the song-list tab.
        tly_kind.setCurrentTab(getIntent().getIntExtra(TAB_CHOOSE, 0));

    }

    /**
     * getItem and getCount read the list passed to setFragments directly, so that setter must be
     * called before the pager asks for pages.
     */
    private class MyPurchaseAdapter extends FragmentStatePagerAdapter {
        private String[] titles;
        private List<Fragment> fragments;

        private LayoutInflater mInflater;


        public MyPurchaseAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Any exception from the base class is printed and null is returned instead of being
            // thrown.
            Fragment fragment = null;
            try {
                fragment = (Fragment) super.instantiateItem(container, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return fragment;
        }

        /**
         * Does not call super, so the base class never removes a page's fragment, and pages that
         * scroll away stay in the FragmentManager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the titles array; for example, position 3 with 2
            // titles gives titles[1].
            return titles[position % titles.length];
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }
    }

}
