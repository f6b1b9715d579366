/*
 * Hosts two pages in a ViewPager under a sliding tab strip: the parent classroom list and the
 * parenting page. The tab titles come from string resources. The pages are attached through the
 * child fragment manager, so they are nested inside this fragment.
 */
package com.dalnetro.skradio.ui.college;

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

public class ParentCollegeFragment extends BaseFragment{
    private SlidingTabLayout stl_tab;
    private ViewPager vp_content;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_parent_college,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        stl_tab = view.findViewById(R.id.stl_tab);
        vp_content = view.findViewById(R.id.vp_content);

        // Order must match the titles array: index 0 is the classroom list titled parent_class,
        // index 1 is the parenting page.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new ParentClassroomFragment());
        fragments.add(new ParentingFragment());

        // The child fragment manager keeps the page fragments tied to this fragment's lifecycle.
        stl_tab.setViewPager(vp_content,new String[]{getString(R.string.parent_class),getString(R.string.parenting)},getChildFragmentManager(),fragments);
    }
}
