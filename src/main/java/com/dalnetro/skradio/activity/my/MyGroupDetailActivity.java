/*
 * Shows one group's entries in a paged list under a header holding a copy-code action, and lets a
 * group admin rename the group on leaving. The group and the admin flag come from the intent
 * extras that the group list screen sets. Paging runs through ListViewLoadHelper calling loadData,
 * page 1 replacing the list and later pages appending. Both the toolbar back button and the Back
 * key go through back(), which posts a rename when the name field changed and finishes only once
 * that request answers. The copy action puts the group code on the clipboard and offers to launch
 * another app to paste it.
 */
package com.dalnetro.skradio.activity.my;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.my.MyGroupDetailListAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.bean.MyGroupDetailInfo;
import com.dalnetro.skradio.bean.MyGroupInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.ClearEditTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGroupDetailActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener
{
	private ClearEditTextView		   group_name_et;
	private ListView				   list_lv;
	private Button					   broadcast_live_btn;
	private MyGroupInfo				   info;
	private View					   group_name_fl;
	/**
	 * Taken from the intent with a default of false; it decides whether the name field shows and
	 * is passed on to the list adapter.
	 */
	private boolean					   isGroupAdmin;
	private RequestModel			   requestModel;
	private ListViewLoadHelper		   listViewLoadHelper;
	private ArrayList<MyGroupDetailInfo> myGroupDetailInfos;
	private MyGroupDetailListAdapter   myGroupDetailListAdapter;
	private SwipeRefreshLayout		   refresh_srl;

	@Override
	public int returnContentId()
	{
		return R.layout.activity_my_group_detail;
	}

	@Override
	public void find()
	{
		group_name_et = (ClearEditTextView) findViewById(R.id.group_name_et);
		list_lv = (ListView) findViewById(R.id.list_lv);
		broadcast_live_btn = (Button) findViewById(R.id.broadcast_live_btn);
		group_name_fl = findViewById(R.id.group_name_fl);
		refresh_srl=(SwipeRefreshLayout) findViewById(R.id.refresh_srl);
	}

	@Override
	public void init(@Nullable Bundle savedInstanceState)
	{
		info = getIntent().getParcelableExtra("info");
		isGroupAdmin = getIntent().getBooleanExtra("isGroupAdmin", false);
		// With no group in the intent, the screen toasts and finishes, and none of the setup below
		// runs.
		if (info == null)
		{
			ToastUtil.showShort(this, R.string.data_exception);
			finish();
		}
		else
		{
			// The toolbar back button is sent through back() so that a changed name is saved
			// before leaving.
			initToolbar(info.getTitle(), false, new NoDoubleClickListener()
			{
				@Override
				public void click(View v)
				{
					back();
				}
			});
			listViewLoadHelper=new ListViewLoadHelper(list_lv,refresh_srl,this);
			// Only admins see the name field, so for other users the field keeps the title and
			// back() finds no change.
			group_name_fl.setVisibility(isGroupAdmin ? View.VISIBLE : View.GONE);
			// Prefilled with the current title so that back() sees a change only after the user
			// edits it.
			group_name_et.setText(info.getTitle());
			View item_my_group_detail_head = getLayoutInflater().inflate(R.layout.item_my_group_detail_head, null);
			TextView copy_code_tv = (TextView) item_my_group_detail_head.findViewById(R.id.copy_code_tv);
			// The header is added before loadData sets any adapter and takes list position 0, so
			// adapter rows start at position 1.
			list_lv.addHeaderView(item_my_group_detail_head);
			refresh_srl.setColorSchemeResources(R.color.main_color);
			copy_code_tv.setOnClickListener(noDoubleClickListener);
			broadcast_live_btn.setOnClickListener(noDoubleClickListener);
			requestModel = new RequestModel();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		listViewLoadHelper.resumeLoad();
	}

	@Override
	public void loadData()
	{
		HashMap<String, String> map = new HashMap<>();
		// Sends the group's own userid from the intent's info, not the logged-in user's id.
		map.put("id", "" + info.getGroup_id());
		map.put("userid", "" + info.getUserid());
		map.put("page", "" + listViewLoadHelper.getPageNum());

		requestModel.requestPost(Interface.GROUP_DETAIL, map, new RequestCallback()
		{
			@Override
			public void onSuccess(String response, int id)
			{
				ListResult<MyGroupDetailInfo> listResult = JsonUtil.fromResultList(response, MyGroupDetailInfo.class);
				// A non-1 ack only stops the spinner below, with no message.
				if (listResult.getAck() == 1)
				{
					listViewLoadHelper.setTotalPage(listResult.getTotalpage());

					if (myGroupDetailInfos == null)
						myGroupDetailInfos = new ArrayList<>();

					if (listViewLoadHelper.getPageNum() == 1)
						myGroupDetailInfos.clear();

					if (listResult.getData() != null)
						myGroupDetailInfos.addAll(listResult.getData());

					if (myGroupDetailListAdapter == null)
					{
						// Besides the list, the adapter gets the group id and the admin flag.
						myGroupDetailListAdapter = new MyGroupDetailListAdapter(MyGroupDetailActivity.this,
								myGroupDetailInfos, info.getGroup_id(), isGroupAdmin);
						list_lv.setAdapter(myGroupDetailListAdapter);
					}
					else
						myGroupDetailListAdapter.notifyDataSetChanged();
				}
				refresh_srl.setRefreshing(false);
			}

			@Override
			public void onFail(int id, int errCode, String errMsg)
			{
				refresh_srl.setRefreshing(false);
				// On failure the error message from the callback is shown as a toast.
				ToastUtil.showShort(MyGroupDetailActivity.this, errMsg);
			}
		});
	}

	@Override
	public void notMore()
	{
		ToastUtil.showCustomToast(R.string.not_more,700);
	}

	/**
	 * Blank names are never sent. E.g. title "Team" and field "Team A" post a rename with title
	 * "Team A" and finish in either callback, so the screen stays open until the request answers.
	 * A field of "Team" or of only spaces finishes at once.
	 */
	private void back()
	{
		String name = group_name_et.getText().toString();
		if (!StringUtils.isBlank(name) && !name.equals(info.getTitle()))
		{
			HashMap<String, String> map = new HashMap<>();
			map.put("userid", "" + info.getUserid());
			map.put("id", "" + info.getGroup_id());
			map.put("title", name);
			requestModel.requestPost(Interface.GROUP_RENAME, map, new RequestCallback()
			{
				@Override
				public void onSuccess(String response, int id)
				{
					finish();
				}

				@Override
				public void onFail(int id, int errCode, String errMsg)
				{
					finish();
				}
			});
		}
		else
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The Back key is consumed so leaving always goes through the rename check.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			back();
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}

	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener()
	{
		@Override
		public void click(View v)
		{
			switch (v.getId())
			{
				case R.id.copy_code_tv:
					ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// The code is used both as the clip's label and as its text.
					ClipData myClip = ClipData.newPlainText(info.getCode(), info.getCode());
					cm.setPrimaryClip(myClip);
					ToastUtil.showShort(MyGroupDetailActivity.this, R.string.copy_success);

					// After copying, a dialog offers to cancel or to go and paste the code
					// elsewhere.
					new AlertDialog.Builder(MyGroupDetailActivity.this).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.go_paste, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// open WeChat so the copied code can be pasted there
							try
							{
								Intent intent = new Intent();
								// Targets another app's launcher activity by its explicit
								// component name. FLAG_ACTIVITY_NEW_TASK starts it in its own
								// task, and ActivityNotFoundException means that app is not
								// installed, which gives a toast.
								ComponentName cmp = new ComponentName("com.tencent.mm",
										"com.tencent.mm.ui.LauncherUI");
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setComponent(cmp);
								startActivity(intent);
							}
							catch (ActivityNotFoundException e)
							{
								ToastUtil.showShort(MyGroupDetailActivity.this, R.string.no_install_weixin);
							}
							// Dismissed whether the launch worked or not.
							dialog.dismiss();
						}
					}).setTitle(R.string.copy_success)
							.setMessage(getString(R.string.share_code_hint))
							.show();
					break;
			}
		}
	};
}
