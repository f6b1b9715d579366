/*
 * Screen listing two groups of anchors, this month's hot anchors and new anchors, in two
 * ListViewEx views with one adapter each. init sets up the toolbar with the music item, empty
 * adapters and item-click listeners. Every onResume reloads both lists from the anchor-list
 * endpoint. A response whose "ack" is 1 fills the two lists from its "new" and "hot" arrays; any
 * other result shows an error toast. Tapping a row opens AnchorProfileActivity with the anchor's
 * cid as "aid". The back key and the toolbar navigation both go through back(), which logs an
 * event before finishing.
 */
package com.dalnetro.skradio.activity.anchor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.home.AnchorListViewAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Anchor;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.listview.ListViewEx;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.utils.ToastUtil;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorActivity extends BaseActivity {
	
	/*===========private prefix===========*/
	//	本月主播
	private ListViewEx anchor_listview;
	/*	本月新秀*/
	private ListViewEx new_anchor;
	/*	适配器*/
	private AnchorListViewAdapter adapter;
	/**
	 * Shows new_anchors, while adapter shows month_anchors.
	 */
	private AnchorListViewAdapter new_adapter;
	/*	主播列表*/
	private List<Anchor> month_anchors;
	private List<Anchor> new_anchors;
	
	private RequestModel mRequestModel;

	@Override
	public int returnContentId() {
		return R.layout.activity_anchor;
	}

	@Override
	public void find() {
		initView();
	}

	/**
	 * Shared by the back key and the toolbar navigation, so every exit through either is counted
	 * under the "anchor" event before the screen closes.
	 */
	private void back(){
		HashMap<String, String> eventMap1 = new HashMap<>();
		eventMap1.put("点击返回", "点击返回");
		MobclickAgent.onEventValue(ACCSManager.mContext, "anchor", eventMap1, 1);
		
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key returns true and replaces the default finish with back(). Other
		// keys fall through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void init(@Nullable Bundle savedInstanceState) {
		// Passing true binds MediaService and shows the music-playing menu item.
		initToolbar(getString(R.string.gold_anchor), true, new NoDoubleClickListener() {
			@Override
			public void click(View v) {
				back();
			}
		});
		mRequestModel = new RequestModel();
		// Adapters start with null data and are filled by initData once the response arrives.
		adapter = new AnchorListViewAdapter(getApplicationContext(), null);
		new_adapter = new AnchorListViewAdapter(getApplicationContext(), null);
		anchor_listview.setAdapter(adapter);
		new_anchor.setAdapter(new_adapter);
		anchor_listview.setOnItemClickListener(new AnchorListViewOnItemClickListener());
		new_anchor.setOnItemClickListener(new NewAnchorListViewOnItemClickListener());
		
		HashMap<String, String> eventMap1 = new HashMap<>();
		eventMap1.put("进入主播主页次数", "进入主播主页次数");
		MobclickAgent.onEventValue(ACCSManager.mContext, "anchor", eventMap1, 1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Placed in onResume, so the lists reload on the first show and again on every return to
		// the foreground.
		anchorTask();
	}
	

	private void initView() {
    	/*	本月主播*/
		anchor_listview = (ListViewEx) findViewById(R.id.anchor_listview);
		/*	本月新秀*/
		new_anchor = (ListViewEx) findViewById(R.id.new_anchor_listview);
	}
	
	/**
	 * 读取主播列表任务
	 */
	private void anchorTask() {
		// The HUD is dismissed at the start of onSuccess and in onFail.
		LoadingHUD.showLoadingMessage(this, "", true);
		// The GET is sent with a null parameter map.
		mRequestModel.requestGet(Interface.getAnchorListPath(), null, new RequestCallback() {

			private int ack;

			@Override
			public void onSuccess(String response, int id) {
				LoadingHUD.dismiss();
				JSONObject jsonResult;
				try {
					jsonResult = new JSONObject(response);
					ack = jsonResult.getInt("ack");
					// Any ack other than 1 is reported through onFail with errCode 0 and the
					// request_exception message.
					if (ack == 1) {
						// "new" fills the new-anchor list and "hot" fills the monthly list.
						new_anchors = Resolve.getAnchors(jsonResult.getJSONArray("new"));
						month_anchors = Resolve.getAnchors(jsonResult.getJSONArray("hot"));
						initData();
					}else {
						onFail(id, 0, getString(R.string.request_exception));
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing "ack", "new" or "hot" key ends up here with the
					// data_exception message.
					onFail(id, 0, getString(R.string.data_exception));
				}
			}

			@Override
			public void onFail(int id, int errCode, String errMsg) {
				LoadingHUD.dismiss();
			    ToastUtil.showShort(AnchorActivity.this, errMsg);
			}
			
		});
	}
	
	/**
	 * Hands both freshly parsed lists to their adapters.
	 */
	private void initData(){
		adapter.initData(month_anchors);
		new_adapter.initData(new_anchors);
	}
	
	private class NewAnchorListViewOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent = new Intent(AnchorActivity.this, AnchorProfileActivity.class);
			// The row position arg2 indexes new_anchors, the same list given to new_adapter, so
			// the tapped row and the anchor read here match.
			intent.putExtra("aid", new_anchors.get(arg2).getType().getCid());
			startActivity(intent);
		}
		
	}
	
	private class AnchorListViewOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Intent intent = new Intent(AnchorActivity.this, AnchorProfileActivity.class);
			// Same lookup as the new-anchor listener, but using month_anchors, which backs
			// adapter.
			intent.putExtra("aid", month_anchors.get(arg2).getType().getCid());
			startActivity(intent);
		}
		
	}

}
