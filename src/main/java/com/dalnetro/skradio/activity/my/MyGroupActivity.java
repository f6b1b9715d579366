/*
 * Lists the current user's groups in a paged, pull-to-refresh list and opens a detail screen for a
 * tapped group or a create/join screen from the two buttons. A ListViewLoadHelper is built with
 * this activity as its LoadDataListener, so it asks for pages through loadData and reports the end
 * through notMore. loadData posts the user id and the helper's page number, then either replaces
 * or extends myGroupInfos, the list the adapter shares. Returning from the create/join screen
 * resets the page to 1 and reloads.
 */
package com.dalnetro.skradio.activity.my;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.my.MyGroupListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.bean.MyGroupInfo;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGroupActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener
{
	private SwipeRefreshLayout	  refresh_srl;
	private ListView			  list_lv;
	private View				  create_group_rl;
	private View				  join_group_rl;
	private RequestModel		  requestModel;
	private MyGroupListAdapter	  myGroupListAdapter;
	/**
	 * Created on the first successful response and never replaced, so the adapter keeps the same
	 * list instance and notifyDataSetChanged is enough after it is cleared or extended.
	 */
	private ArrayList<MyGroupInfo> myGroupInfos;
	/**
	 * Read once in init from UserManage; when it is null, loadData sends no "userid" parameter at
	 * all.
	 */
	public MyUserInfo			  userInfo;
	private ListViewLoadHelper	  listViewLoadHelper;

	@Override
	public int returnContentId()
	{
		return R.layout.activity_my_group;
	}

	@Override
	public void find()
	{
		list_lv = (ListView) findViewById(R.id.list_lv);
		refresh_srl = (SwipeRefreshLayout) findViewById(R.id.refresh_srl);
		create_group_rl = findViewById(R.id.create_group_rl);
		join_group_rl = findViewById(R.id.join_group_rl);
		((GradientDrawable) create_group_rl.getBackground())
				.setColor(ContextCompat.getColor(this, R.color._6da7e2));
		((GradientDrawable) join_group_rl.getBackground())
				.setColor(ContextCompat.getColor(this, R.color._a4d97a));
	}

	@Override
	public void init(@Nullable Bundle savedInstanceState)
	{
		initToolbar(getString(R.string.my_group), false, null);
		requestModel = new RequestModel();
		userInfo = UserManage.getUserManage().getUser();
		// Relies on find having already filled list_lv and refresh_srl, since the helper is given
		// both views here.
		listViewLoadHelper = new ListViewLoadHelper(list_lv, refresh_srl, this);
		create_group_rl.setOnClickListener(noDoubleClickListener);
		join_group_rl.setOnClickListener(noDoubleClickListener);
		refresh_srl.setColorSchemeResources(R.color.main_color);
		// The position indexes myGroupInfos directly because this list has no header view. The
		// admin flag compares the group's owner id, made a string, with the user's id; e.g.
		// group_userid 42 and userid "42" give true.
		list_lv.setOnItemClickListener((parent, view, position, id) ->
		{
			Intent intent = new Intent(this, MyGroupDetailActivity.class);
			intent.putExtra("info", myGroupInfos.get(position));
			intent.putExtra("isGroupAdmin", (myGroupInfos.get(position).getGroup_userid() + "")
					.equals(userInfo.getUserid()));
			startActivity(intent);
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Hands loading back to the helper each time the screen comes to the foreground.
		listViewLoadHelper.resumeLoad();
	}

	@Override
	public void loadData()
	{
		HashMap<String, String> map = new HashMap<>();
		if (userInfo != null)
			map.put("userid", userInfo.getUserid());
		// Page numbers are 1-based here, as the page == 1 check in onSuccess shows.
		map.put("page", "" + listViewLoadHelper.getPageNum());

		RequestModel.requestPost(Interface.MY_GROUP_LIST, map, new RequestCallback()
		{
			@Override
			public void onSuccess(String response, int id)
			{
				ListResult<MyGroupInfo> listResult = JsonUtil
						.fromResultList(response, MyGroupInfo.class);
				// Any ack other than 1 goes to onFail, which only stops the spinner, so the
				// not_data message is never shown.
				if (listResult.getAck() == 1)
				{
					// The total page count is kept so the helper can tell when a further page
					// request should end in notMore instead.
					listViewLoadHelper.setTotalPage(listResult.getTotalpage());
					if (myGroupInfos == null)
						myGroupInfos = new ArrayList<>();
					// Page 1 replaces the list and later pages append: 10 rows on page 1 plus 10
					// on page 2 make 20, and a refresh back to page 1 leaves 10.
					if (listViewLoadHelper.getPageNum() == 1)
						myGroupInfos.clear();
					if (listResult.getData() != null)
						myGroupInfos.addAll(listResult.getData());

					// The adapter is made once around the shared list; later responses only notify
					// it.
					if (myGroupListAdapter == null)
					{
						myGroupListAdapter = new MyGroupListAdapter(MyGroupActivity.this,
								myGroupInfos);
						list_lv.setAdapter(myGroupListAdapter);
					}
					else
						myGroupListAdapter.notifyDataSetChanged();
				}
				else
					onFail(id, 0, getString(R.string.not_data));
				// Stops the refresh spinner on both the success and the non-1 ack path.
				refresh_srl.setRefreshing(false);
			}

			@Override
			public void onFail(int id, int errCode, String errMsg)
			{
				refresh_srl.setRefreshing(false);
			}
		});
	}

	@Override
	public void notMore()
	{
		ToastUtil.showCustomToast(R.string.not_more,700);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning result, whatever its request or result code, restarts from page 1 so a
		// new or joined group appears.
		listViewLoadHelper.setPageNum(1);
		listViewLoadHelper.resumeLoad();
	}

	/**
	 * Both buttons open CreateGroupActivity, with "type" 0 for create and 1 for join. Starting it
	 * for a result is what makes onActivityResult reload the list.
	 */
	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener()
	{
		@Override
		public void click(View v)
		{
			Intent intent = new Intent(MyGroupActivity.this, CreateGroupActivity.class);
			switch (v.getId())
			{
				case R.id.create_group_rl:
					intent.putExtra("type", 0);
					break;
				case R.id.join_group_rl:
					intent.putExtra("type", 1);
					break;
			}
			startActivityForResult(intent, 0);
		}
	};
}
