/*
 * Shows two pages in a ViewPager, a picture-book page at index 0 and a record page at index 1,
 * which the user reaches by swiping or through the two public View-taking methods. onCreate binds
 * the views, builds the fragment list, attaches the adapter and then asks the pager for page 1.
 * Neither button method styles anything itself; the adapter's finishUpdate compares the pager's
 * current page with currenttab and calls initViewState only when they differ, so button state
 * always follows the pager.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.extend.fragment.MyPictureBookFragment;
import com.dalnetro.skradio.extend.fragment.MyRecordFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:记录ViewPager
 */
public class MyRecordActivity extends FragmentActivity {

    /**
     * Index of the page whose button styling was last applied; starting at 0 means nothing is
     * restyled while the pager sits on page 0, so styling first happens once the pager reaches
     * page 1.
     */
    private int currenttab = 0;
    private Button my_record_bt, my_picture_book_bt;
    private List<Fragment> fragments;
    private MyRecordFragment myRecordFragment;
    private MyPictureBookFragment myPictureBookFragment;
    private ImageButton back;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        initView();
        myPictureBookFragment = new MyPictureBookFragment();
        myRecordFragment = new MyRecordFragment();

        fragments = new ArrayList<Fragment>();
        fragments.add(myPictureBookFragment);
        fragments.add(myRecordFragment);
        // With only two pages, a limit of 2 keeps both fragments attached, so the state adapter
        // does not tear one down when the other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyRecordViewPageAdapter(getSupportFragmentManager()));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens on the record page with a smooth scroll; the button highlight then follows through
        // finishUpdate.
        changeView(1);

        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.my_record_viewpager);
        my_record_bt = (Button) findViewById(R.id.my_record_bt);
        my_picture_book_bt = (Button) findViewById(R.id.my_picture_book_bt);
        back = (ImageButton) findViewById(R.id.my_record_back);
    }

    /**
     * Index 0 highlights the picture-book button (selected, white text) and index 1 the record
     * button; any other value leaves both buttons as they are.
     */
    private void initViewState(int desTab) {
        if(desTab == 0){
            my_picture_book_bt.setSelected(true);
            my_record_bt.setSelected(false);
            my_picture_book_bt.setTextColor(getResources().getColor(R.color.white));
            my_record_bt.setTextColor(getResources().getColor(R.color.maincolor));
        }else if(desTab == 1){
            my_record_bt.setSelected(true);
            my_picture_book_bt.setSelected(false);
            my_picture_book_bt.setTextColor(getResources().getColor(R.color.maincolor));
            my_record_bt.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private void changeView(int desTab) {
        viewPager.setCurrentItem(desTab, true);
    }

    /**
     * Takes a View, the signature a layout onClick binding requires, and jumps to page 0.
     */
    public void MyPictureBook(View view) {
        changeView(0);
    }

    public void MyRecord(View view) {
        changeView(1);
    }

    class MyRecordViewPageAdapter extends FragmentStatePagerAdapter {

        public MyRecordViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreate, so positions must stay within the list size
            // of two.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            int currentItem = viewPager.getCurrentItem();
            if (currentItem != currenttab) {
                currenttab = viewPager.getCurrentItem();
                initViewState(currenttab);
            }
        }
    }
}
