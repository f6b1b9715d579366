package com.dalnetro.skradio.ui.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the 观点FM row: one ViewPointFragment per view point. State pager, because every bind
 * of the row builds new fragments for the same positions.
 */
public class ViewPointFMAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Fragment> fragments;

    public ViewPointFMAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
