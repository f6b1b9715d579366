/*
 * Two-tab screen that pairs two fragments with two titles in a ViewPager and binds a fixed
 * TabLayout to that pager. The pager's adapter serves the fragments and titles by position, so
 * swiping and tapping tabs stay in step.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.fragment.my.IntegralFragment1;
import com.dalnetro.skradio.fragment.my.IntegralFragment2;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends BaseActivity
{
	private TabLayout		   tabLayout;
	private ViewPager		   viewPager;
	/**
	 * Index-aligned with titles: position 0 holds the first fragment and its title, position 1 the
	 * second.
	 */
	private List<Fragment>	   fragments;
	private List<String>       titles;

	@Override
	public int returnContentId()
	{
		return R.layout.activity_my_integral;
	}

	@Override
	public void find()
	{
		initView();
	}

	@Override
	public void init(@Nullable Bundle savedInstanceState)
	{
		initToolbar(getString(R.string.my_integral), true, null);
		// A new pair of fragments is built each time init runs.
		IntegralFragment1 integralFragment1=new IntegralFragment1();
		IntegralFragment2 integralFragment2=new IntegralFragment2();
		fragments=new ArrayList<>();
		fragments.add(integralFragment1);
		fragments.add(integralFragment2);
		titles=new ArrayList<>();
		titles.add(getString(R.string.credits_exchange_detail));
		titles.add(getString(R.string.exchange_explain));

		// The pager shows the two fragments under their titles (nothing else gives it an adapter).
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
		{
			@Override
			public Fragment getItem(int position) { return fragments.get(position); }

			@Override
			public int getCount() { return fragments.size(); }

			@Override
			public CharSequence getPageTitle(int position) { return titles.get(position); }
		});
		// Fixed mode spreads the two tabs across the full width.
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
		tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
		// Binding to a pager that has an adapter rebuilds the tabs from getPageTitle, so the
		// labels shown come from the titles list.
		tabLayout.setupWithViewPager(viewPager);
	}

	private void initView()
	{
		tabLayout=(TabLayout) findViewById(R.id.integral_tab_layout);
		viewPager=(ViewPager) findViewById(R.id.integral_viewpage);
	}
}
