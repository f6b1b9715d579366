/*
 * Menu screen of four entries, each opening its own sub-screen through one click listener. Two of
 * the entries also record an analytics event before navigating. The meeting playback entry is made
 * visible only for a logged-in user whose member flag is 1.
 */
package com.dalnetro.skradio.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MyLiveActivity extends BaseActivity
{
	private View reservation_live_rl, my_live_rl, my_group_rl, rl_meeting_playback;//菜单选项

	@Override
	public int returnContentId()
	{
		return R.layout.activity_my_live;
	}

	@Override
	public void find()
	{
		reservation_live_rl = findViewById(R.id.reservation_live_rl);
		my_live_rl = findViewById(R.id.my_live_rl);
		my_group_rl = findViewById(R.id.my_group_rl);
		rl_meeting_playback = findViewById(R.id.rl_meeting_playback);
	}

	@Override
	public void init(@Nullable Bundle savedInstanceState)
	{
		initToolbar(getString(R.string.my_live), false, null);
		reservation_live_rl.setOnClickListener(noDoubleClickListener);
		my_live_rl.setOnClickListener(noDoubleClickListener);
		my_group_rl.setOnClickListener(noDoubleClickListener);
		rl_meeting_playback.setOnClickListener(noDoubleClickListener);
		//根据会员情况展示
		if (UserManage.getUserManage().isLogin() && UserManage.getUserManage().getUser().getMember() == 1)
			rl_meeting_playback.setVisibility(View.VISIBLE);
	}

	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener()
	{
		@Override
		public void click(View v)
		{
			// The intent has no target until a case below sets its class.
			Intent intent = new Intent();
			switch (v.getId())
			{
				case R.id.reservation_live_rl:
					intent.setClass(MyLiveActivity.this, MyReservationActivity.class);

					// 点击预约直播友盟统计
					HashMap<String, String> eventMap1 = new HashMap<>();
					eventMap1.put("点击到预约直播列表", "点击到预约直播列表");
					// Records event id "personal_data" with value 1, using ACCSManager.mContext
					// rather than this activity. The map's key and value are the same label
					// string.
					MobclickAgent.onEventValue(ACCSManager.mContext, "personal_data", eventMap1, 1);
					break;
				case R.id.my_live_rl:
					intent.setClass(MyLiveActivity.this, MyLiveChildActivity.class);

					// 点击直播列表友盟统计
					HashMap<String, String> eventMap2 = new HashMap<>();
					eventMap2.put("点击到直播列表", "点击到直播列表");
					MobclickAgent.onEventValue(ACCSManager.mContext, "personal_data", eventMap2, 1);
					break;
				// The group and playback entries navigate without recording an event.
				case R.id.my_group_rl:
					intent.setClass(MyLiveActivity.this, MyGroupActivity.class);
					break;
				case R.id.rl_meeting_playback:
					intent.setClass(MyLiveActivity.this, MeetingPlaybackActivity.class);
					break;
			}
			// A click from any other view leaves the component null, so nothing is started.
			if (intent.getComponent() != null)
				startActivity(intent);
		}
	};
}
