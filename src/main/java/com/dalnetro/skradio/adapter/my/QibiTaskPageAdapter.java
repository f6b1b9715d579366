/*
 * Supplies the two pages of a task ViewPager: position 0 is the daily-task fragment built from
 * dailyTaskStates, and position 1 is the newbie-task fragment built from newbieTaskStates. Both
 * lists come from the constructor and are passed to the fragments' getInstace factories only when
 * a page is first requested. Each fragment is then kept in a field and returned again on later
 * calls.
 */
package com.dalnetro.skradio.adapter.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalnetro.skradio.bean.QibiDetail;
import com.dalnetro.skradio.fragment.BaseFragment;
import com.dalnetro.skradio.fragment.my.DailyTaskFragment;
import com.dalnetro.skradio.fragment.my.NewbieTaskFragment;

import java.util.ArrayList;

public class QibiTaskPageAdapter extends FragmentPagerAdapter {
    private DailyTaskFragment dailyTaskFragment;
    private NewbieTaskFragment newbieTaskFragment;
    private ArrayList<QibiDetail.QibiTaskState> dailyTaskStates;
    private ArrayList<QibiDetail.QibiTaskState> newbieTaskStates;

    public QibiTaskPageAdapter(FragmentManager fm, ArrayList<QibiDetail.QibiTaskState> dailyTaskStates,ArrayList<QibiDetail.QibiTaskState> newbieTaskStates) {
        super(fm);
        this.dailyTaskStates=dailyTaskStates;
        this.newbieTaskStates=newbieTaskStates;
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any position other than 0 or 1; getCount's fixed value of 2 stops the
        // pager from asking for those.
        BaseFragment fragment = null;
        //创建指定position的Fragment--懒加载
        if (position == 0) {
            if (dailyTaskFragment == null) {
                dailyTaskFragment = DailyTaskFragment.getInstace(dailyTaskStates);
            }
            fragment = dailyTaskFragment;
        } else if (position == 1) {
            if (newbieTaskFragment == null) {
                newbieTaskFragment = NewbieTaskFragment.getInstace(newbieTaskStates);
            }
            fragment = newbieTaskFragment;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
