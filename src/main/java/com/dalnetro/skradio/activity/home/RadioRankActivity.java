/*
 * Shows two ranking pages, monthly rank and newly online, in a `ViewPager` driven by a sliding tab
 * bar. `onCreate` sets up the toolbar, finds the views, builds the fragment list and hands titles
 * and fragments together to `setViewPager`, which pairs them by index.
 */
package com.dalnetro.skradio.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.fragment.home.RadioMonthRankFragment;
import com.dalnetro.skradio.fragment.home.RadioNewOnLineFragment;

import java.util.ArrayList;

public class RadioRankActivity extends BaseActivity {
    private SlidingTabLayout stl_tab;
    private ViewPager vp_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before `super.onCreate`, so the flag is set when the base class's `onCreate`
        // runs.
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_rank);
        initToolbar(getString(R.string.radio_rank), false, null);
        stl_tab = findViewById(R.id.stl_tab);
        vp_content = findViewById(R.id.vp_content);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new RadioMonthRankFragment());
        fragments.add(new RadioNewOnLineFragment());
        // The title array must follow the fragment order: index 0 is the month rank and index 1 is
        // the new-online list.
        stl_tab.setViewPager(vp_content, new String[]{getString(R.string.month_rank), getString(R.string.new_on_line)}, this, fragments);


    }



}
