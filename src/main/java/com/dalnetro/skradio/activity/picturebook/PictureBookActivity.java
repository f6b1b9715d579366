/*
 * Hosts a paged panel of fragments under a title bar with a back button and two tab buttons.
 * onCreate binds the views, builds the fragment list, attaches the pager adapter and asks for page
 * 1. The tab buttons move the pager through changeView, and the adapter's finishUpdate feeds the
 * settled page back into the button highlighting, so pager position and button state stay in step
 * only through that callback. The Umeng agents are told about app start and about each resume and
 * pause.
 */
package com.dalnetro.skradio.activity.picturebook;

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
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.extend.fragment.PictureBookListenFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class PictureBookActivity extends FragmentActivity {

	/**
	 * Last page index whose button state was applied; finishUpdate compares against it so
	 * initViewState runs only when the page actually changes.
	 */
	private int currenttab = 0;// 当前显示的面板的标识
	/**
	 * Backing list for the pager adapter; its size is the page count and its order maps each index
	 * to a page.
	 */
	private List<Fragment> fragments;
	private Button picture_book_listen, picture_book_look;
	private ViewPager viewPager;
	private ImageButton back;
	private TextView title;
	private SkRadioApplication app;
	private PictureBookListenFragment pictureBookListenFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_book);
		initView();
		fragments = new ArrayList<Fragment>();
		pictureBookListenFragment = new PictureBookListenFragment();
		fragments.add(pictureBookListenFragment);

		// Keeps up to two pages on each side of the current one alive rather than letting the
		// adapter destroy and rebuild them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new MyRecordViewPageAdapter(
				getSupportFragmentManager()));
		app = (SkRadioApplication) getApplicationContext();
		picture_book_look.setTypeface(SkRadioApplication.getXiTextTypeface());
		picture_book_listen
				.setTypeface(SkRadioApplication.getXiTextTypeface());
		title.setTypeface(SkRadioApplication.getXiTextTypeface());
		title.setText("听绘本");
		changeView(1);

		PushAgent.getInstance(this).onAppStart();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.picture_book_listen_viewpager);
		picture_book_listen = (Button) findViewById(R.id.picture_book_listen);
		picture_book_look = (Button) findViewById(R.id.picture_book_look);
		back = (ImageButton) findViewById(R.id.picture_book_back);
		title = (TextView) findViewById(R.id.picture_book_title);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PictureBookActivity.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call so the analytics agent can measure the time this screen
		// spends in the foreground.
		MobclickAgent.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	}

	/**
	 * 初始化面板的按钮
	 * 
	 * @param desTab
	 */
	private void initViewState(int desTab) {
		// Tab 0 highlights the listen button with white text and sets the other to the main
		// colour, and tab 1 does the reverse; any other index leaves both buttons untouched.
		if (desTab == 0) {
			picture_book_listen.setSelected(true);
			picture_book_look.setSelected(false);

			picture_book_listen.setTextColor(getResources().getColor(
					R.color.white));
			picture_book_look.setTextColor(getResources().getColor(
					R.color.maincolor));
		} else if (desTab == 1) {
			picture_book_look.setSelected(true);
			picture_book_listen.setSelected(false);

			picture_book_listen.setTextColor(getResources().getColor(
					R.color.maincolor));
			picture_book_look.setTextColor(getResources()
					.getColor(R.color.white));
		}
	}

	/**
	 * 切换面板
	 * 
	 * @param desTab
	 */
	private void changeView(int desTab) {
		// Smooth-scrolls only; the button update happens later, in the adapter's finishUpdate.
		viewPager.setCurrentItem(desTab, true);
	}

	/**
	 * Public with a single View parameter, the shape Android expects for click handlers named in a
	 * layout; tab 0 is the listen page.
	 */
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
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			// Runs after each pager transaction, so it catches both swipes and programmatic moves;
			// e.g. if the current item becomes 1 while currenttab is 0, currenttab becomes 1 and
			// initViewState(1) highlights the look button.
			super.finishUpdate(container);
			int currentItem = viewPager.getCurrentItem();
			if (currentItem != currenttab) {
				currenttab = viewPager.getCurrentItem();
				initViewState(currenttab);
			}
		}
	}
}
