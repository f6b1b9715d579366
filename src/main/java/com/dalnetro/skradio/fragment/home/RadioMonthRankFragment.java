/*
 * Shows the monthly listening ranking as three tabs over a ViewPager, each a RadioRankFragment
 * built for type 1, 2 or 3. The titles array and the fragment list are matched by position, so
 * whole, Chinese and English must stay in the same order as the types. The tabs use the child
 * fragment manager, which makes this fragment the parent that RadioRankFragment checks before
 * recording total pages.
 */
package com.dalnetro.skradio.fragment.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnetro.skradio.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.dalnetro.skradio.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 收听月排行榜
 */

public class RadioMonthRankFragment extends BaseFragment {

    private SlidingTabLayout stl_tab;
    private ViewPager vp_content;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radio_month_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stl_tab = view.findViewById(R.id.stl_tab);
        vp_content = view.findViewById(R.id.vp_content);
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(RadioRankFragment.getInstance(1));
        fragments.add(RadioRankFragment.getInstance(2));
        fragments.add(RadioRankFragment.getInstance(3));
        stl_tab.setViewPager(vp_content, new String[]{getString(R.string.whole), getString(R.string.chinese), getString(R.string.english)}, getChildFragmentManager(), fragments);
    }
}
