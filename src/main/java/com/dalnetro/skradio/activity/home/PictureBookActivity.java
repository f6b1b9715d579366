/*
 * Hosts two pages, picture-book listening and looking, in a `ViewPager`, with two buttons acting
 * as tabs. `find` locates the pager and buttons, and `init` uses them, so `find` must run first.
 * The button handlers only move the pager. After each pager update, the adapter's `finishUpdate`
 * compares the pager's current item with `currenttab` and refreshes the buttons' selected state.
 * Because of that, swipes and button clicks both update the buttons through the same path.
 */
package com.dalnetro.skradio.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.fragment.home.PictureBookListenFragment;
import com.dalnetro.skradio.fragment.home.PictureBookLookFragment;

import java.util.ArrayList;
import java.util.List;

public class PictureBookActivity extends BaseActivity {

    private Button picture_book_listen;
    private Button picture_book_look;
    private PictureBookListenFragment pictureBookListenFragment;
    private PictureBookLookFragment pictureBookLookFragment;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    /**
     * Index of the page whose button is currently shown as selected; it starts at 0 to match
     * `initViewState(0)` in `init`.
     */
    private int currenttab = 0;
    @Override
    public int returnContentId() {
        return R.layout.activity_picture_book;
    }

    @Override
    public void find() {
        initView();

    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(null, false, null);

        // The list order fixes the page indices: 0 is the listen fragment and 1 is the look
        // fragment.
        fragments = new ArrayList<>();
        /**绘本听**/
        pictureBookListenFragment = new PictureBookListenFragment();
        /**绘本读**/
        pictureBookLookFragment = new PictureBookLookFragment();
        fragments.add(pictureBookListenFragment);
        fragments.add(pictureBookLookFragment);

        // With only two pages, a limit of 2 keeps both fragments alive, so neither is torn down
        // when switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyRecordViewPageAdapter(getSupportFragmentManager()));

        initViewState(0);


    }

    private void initView(){
        viewPager = (ViewPager)findViewById(R.id.picture_book_listen_viewpager);
        picture_book_listen = findViewById(R.id.picture_book_listen);
        picture_book_look = findViewById(R.id.picture_book_look);
    }
    /**
     * Only 0 and 1 are handled; any other index leaves both buttons unchanged.
     */
    private void initViewState(int desTab) {
        if (desTab == 0) {
            picture_book_listen.setSelected(true);
            picture_book_look.setSelected(false);
        } else if (desTab == 1) {
            picture_book_look.setSelected(true);
            picture_book_listen.setSelected(false);
        }
    }
    /**
     * Only moves the pager; button highlighting follows later in `finishUpdate`.
     */
    private void changeView(int desTab) {
        viewPager.setCurrentItem(desTab, true);

    }
    public void PictureBookListen(View view) {
        changeView(0);
    }

    public void PictureBookLook(View view) {
        changeView(1);
    }
    class MyRecordViewPageAdapter extends FragmentStatePagerAdapter {

        public MyRecordViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instances held in `fragments`, indexed by page position.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            // For example, after a move to page 1 while `currenttab` is 0, `currenttab` becomes 1
            // and the look button is selected. When nothing changed, the buttons are not touched.
            int currentItem =  viewPager.getCurrentItem();
            if (currentItem != currenttab) {
                currenttab =  viewPager.getCurrentItem();
                initViewState(currenttab);
            }
        }

    }
}
