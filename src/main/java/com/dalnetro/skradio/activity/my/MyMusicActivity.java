/*
 * Hosts three pages in a ViewPager under a sliding tab strip: the user's collection, downloads and
 * play record. initView builds the three fragments in that order and binds them and their titles
 * to the tab layout and pager. It then opens the tab whose index came in the TAB_CHOOSE extra.
 * MyMusicAdapter is a pager adapter over the same fragment list and titles. Leaving through the
 * toolbar or the back key logs an analytics event before finishing.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.fragment.my.MyCollectFragment;
import com.dalnetro.skradio.fragment.my.MyDownloadFragment;
import com.dalnetro.skradio.fragment.my.PlayRecordFragment;
import com.dalnetro.skradio.manage.UserManage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyMusicActivity extends BaseActivity {

    private ViewPager mViewPager;
    //分类slider
    private SlidingTabLayout mKindTabLayout;
    //标题集合
    private String[] titles;
    private MyMusicAdapter mStatePagerAdapter;
    /**
     * Intent extra key for the starting tab. Per the order the fragments are added, 0 is
     * collection, 1 download and 2 play record; when the extra is absent, 0 is used.
     */
    public static final String TAB_CHOOSE="tab_choose";
    /**
     * The logged-in user's id, or "0" when UserManage reports no login.
     */
    public String userId;
    private ArrayList<Fragment> fragments;
    private FragmentManager fragmentManager;
    public MyCollectFragment mCollectFragment;
    public MyDownloadFragment mDownloadFragment;
    public PlayRecordFragment playRecordFragment;

    @Override
    public int returnContentId() {
        return R.layout.activity_my_music;
    }

    /**
     * Empty because initView looks up its views itself during init.
     */
    @Override
    public void find() {

    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.my_music), true, new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                back();
            }
        });
        initView();
        initValidata();
    }

    private void initView() {
        // Title order must match the fragment order below, since both are picked by the same tab
        // position.
        titles=new String[]{getString(R.string.my_collection),getString(R.string.my_download),getString(R.string.plays)};
        mKindTabLayout = (SlidingTabLayout) findViewById(R.id.tly_kind);
        mViewPager = (ViewPager) findViewById(R.id.vp_pager);

        userId=UserManage.getUserManage().isLogin()? UserManage.getUserManage().getUserId(): "0";
        fragmentManager=getSupportFragmentManager();
        fragments=new ArrayList<>();
            mCollectFragment=new MyCollectFragment();
            mDownloadFragment=new MyDownloadFragment();

        playRecordFragment = new PlayRecordFragment();
            fragments.add(mCollectFragment);
            fragments.add(mDownloadFragment);
        fragments.add(playRecordFragment);
            mStatePagerAdapter=new MyMusicAdapter(fragmentManager);
            mStatePagerAdapter.setTitles(titles);
            mStatePagerAdapter.setFragments(fragments);
            mKindTabLayout.setViewPager(mViewPager,titles,this,fragments);
        mKindTabLayout.setCurrentTab(getIntent().getIntExtra(TAB_CHOOSE, 0));
    }

    private void initValidata() {}

    /**
     * Pager adapter over a fragment list and title array given through setFragments and setTitles.
     * getCount and getItem need the list to be set before the pager queries them.
     */
    private class MyMusicAdapter extends FragmentStatePagerAdapter {
        private LayoutInflater mInflater;
        private String[] titles;
        private List<Fragment> fragments;

        public MyMusicAdapter(FragmentManager fm) {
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
            return fragments.size() ;
        }

        /**
         * Any exception from the superclass is printed, and null is returned for that page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = null;
            try {
                f = (Fragment) super.instantiateItem(container, position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return f;
        }

        /**
         * Has no body, so FragmentStatePagerAdapter's own removal and state saving of an
         * off-screen page's fragment does not run.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps positions past the title count; position 4 with three titles gives
            // titles[1].
            return titles[position % titles.length];
        }

        public List<Fragment> getFragments() {
            return fragments;
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }
    }

    private void back(){
        HashMap<String,String> eventMap1=new HashMap<>();
        eventMap1.put("点击返回","点击返回");
        // Logs a history event with this activity as context before closing.
        MobclickAgent.onEventValue(MyMusicActivity.this,"history",eventMap1,1);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Consumes the back key so only back() runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
