/*
 * Shows a paged, pull-to-refresh list of music for the category id passed in the intent, and opens
 * PlayMusicActivity when an item is tapped. musicListTask posts cid, an optional category and the
 * page number. onRefresh resets page to 1 and onLoadMore advances it. The response callback
 * replaces musics (on page 1) or appends to it, then hands it to the adapter. page, totalpage and
 * isPull are shared between these callbacks and onLoad, which stops the list's refresh and
 * load-more indicators. The category's Type row, read through TypeDao, holds a version that is
 * raised when a newer item is opened.
 */
package com.dalnetro.skradio.activity.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galrator.dao.TypeDao;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;
import com.dalnetro.skradio.extend.adapter.MusicListViewAdapter;
import com.dalnetro.skradio.extend.dialog.AddGroupDialog;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.extend.listview.XListView;
import com.dalnetro.skradio.global.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.bean.Type;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicListActivity extends Activity implements XListView.IXListViewListener {
	private List<Music> musics;
	private MusicListViewAdapter adapter;
	
	private ImageButton musiclist_back;
	private XListView musiclist_ListView;
	private TextView musiclist_title;
	private int page = 1;
	private int totalpage;
	private boolean isPull = false;

	private Type type;
	private TypeDao typeDao;
	
	private String title;
	private boolean showImage;
	private String cid;
	private String category;
	
	private AddGroupDialog dialog;
	private Drawable drawableListen;
	private Drawable drawableTime;
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_music_list);
		
		typeDao = new TypeDao(getApplicationContext());
		requestQueue = Volley.newRequestQueue(this);
		// title, cid, category and showImage come from the starting intent; cid also keys the
		// TypeDao lookup below.
		title = getIntent().getStringExtra("title");
		cid = getIntent().getStringExtra("cid");
		showImage = getIntent().getBooleanExtra("showImage", false);
		
		type = typeDao.select(cid);
		category = getIntent().getStringExtra("category");
		
		initView();
		
		// Enables load-more and routes the list's onRefresh and onLoadMore calls to this activity.
		musiclist_ListView.setPullLoadEnable(true);
		musiclist_ListView.setXListViewListener(this);
		
		drawableListen = getResources().getDrawable(R.drawable.music_listen);
		// Both icons get fixed 20 by 20 pixel bounds before they are handed to the adapter.
		drawableListen.setBounds(0, 0, 20, 20);
		drawableTime = getResources().getDrawable(R.drawable.music_time);
		drawableTime.setBounds(0, 0, 20, 20);
		musiclist_title.setTypeface(SkRadioApplication.getXiTextTypeface());
		musiclist_title.setText(title);
		musiclist_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		dialog = new AddGroupDialog(this);
		adapter = new MusicListViewAdapter(null, getApplicationContext(),
				drawableListen, drawableTime, type, dialog, title, showImage);
		musiclist_ListView.setAdapter(adapter);

		musiclist_ListView.setOnItemClickListener(new MusicListOnItemClickListener());

		musicListTask();
		
		
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	
	
	private void initView(){
		musiclist_ListView = (XListView)findViewById(R.id.musiclist_ListView);
		musiclist_back = (ImageButton)findViewById(R.id.musiclist_back);
		musiclist_title = (TextView)findViewById(R.id.musiclist_title);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume rereads the category version from the database, so a version raised by an
		// item tap reaches the adapter after returning from the player.
		String ver = typeDao.select(cid).getCversion();
		adapter.changeVersion(ver);
		
		List<CollectionMusic> collectionMusics = Resolve.getCollectionMusics(getApplicationContext(), "0");
		adapter.changeCollectionData(collectionMusics);

		MobclickAgent.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		// The queue is stopped before super.onDestroy, so no further queued requests are
		// dispatched.
		requestQueue.stop();
		super.onDestroy();
	}
	
	private void musicListTask() {
		LoadingHUD.showLoadingMessage(this, null, true);
		// The page number is captured so the callbacks can tell whether page has moved on while
		// this request was in flight.
		final int requestPage = page;
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Interface
				.getMusicListPath(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LoadingHUD.dismiss();
				// A response for a page that is no longer current is dropped. For example, if page
				// 2 is pending and a refresh sets page to 1, the page-2 result is ignored.
				if (requestPage != page) {
					return;
				}
				// ack defaults to 0, so a body that is not JSON or lacks ack takes the error
				// branch. totalpage is updated only when ack parses first.
				int ack = 0;
				try {
					JSONObject jsonObject = new JSONObject(response);
					ack = jsonObject.getInt("ack");
					
					totalpage = jsonObject.getInt("totalpage");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (ack == 1) {
					if(musics==null){
						musics = new ArrayList<Music>();
					}
					// Page 1 replaces the list, so a refresh discards earlier pages; higher pages
					// are appended.
					if (requestPage == 1) {
						musics.clear();
					}
					musics.addAll(Resolve.getMusicList(response, "data", 0));
					changeData();
				} else {
					isPull = false;
					// A failed page above 1 is rolled back, so the next load-more asks for the
					// same page again.
					if (page > 1) {
						page--;
					}
					onLoad();
					LoadingHUD.dismiss();
					Resolve.centerToast(getApplicationContext(),
							 "\u83b7\u53d6\u6570\u636e\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5\u3002");
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				Resolve.centerToast(getApplicationContext(), getResources()
						.getString(R.string.intent_error));
				LoadingHUD.dismiss();
				isPull = false;
				// The rollback applies only while the failed request is still the current page, so
				// a stale failure cannot undo a newer page change.
				if (requestPage == page && page > 1) {
					page--;
				}
				onLoad();
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> maps = new HashMap<String, String>();

				maps.put("cid", cid);
				if(Resolve.strIsNotEmpty(category)){
					maps.put("category", category);
				}
				// The page field is read when Volley builds the request body.
				maps.put("page", Integer.toString(page));
				return maps;
			}

		};
		requestQueue.add(stringRequest);
	}

	private void changeData() {
		adapter.changeData(musics, title);
		onLoad();
	}
	
	@Override
	public void onRefresh() {
		isPull = true;
		page = 1;
		musicListTask();
	}

	@Override
	public void onLoadMore() {
		isPull = true;
		page++;
		// totalpage comes from the latest parsed response and is 0 before any arrives, so
		// load-more is refused until then. With totalpage 3 and page 3, a load-more makes page 4
		// and shows the no-more toast.
		if (page > totalpage) {
			isPull = false;
			onLoad();
			Resolve.centerToast(getApplicationContext(), "\u6ca1\u6709\u66f4\u591a\u97f3\u4e50\u4e86");
		} else {
			musicListTask();
		}
	}
	
	private void onLoad(){
		// The toast shows whenever isPull is true. The error paths of musicListTask and the
		// end-of-list branch of onLoadMore set it back to false.
		if(isPull){
			Resolve.centerToast(getApplicationContext(), "\u5237\u65b0\u6210\u529f");
		}
		
		musiclist_ListView.stopRefresh();
		musiclist_ListView.stopLoadMore();
		musiclist_ListView.setRefreshTime("\u521a\u521a");
	}
	
	
	private class MusicListOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// List positions are offset by one, so position-1 indexes musics. Versions are
			// compared as integers: with the type at "3" and the tapped item at "5", the type is
			// set to "5" and saved.
			if(Integer.parseInt(type.getCversion())<Integer.parseInt(musics.get(position-1).getCversion())){
				type.setCversion(musics.get(position-1).getCversion());
				typeDao.update(type);
			}
			
			Intent intent = new Intent(MusicListActivity.this,PlayMusicActivity.class);
			intent.putExtra("index", position-1);
			// The whole list goes to the player as JSON together with the tapped index, so the
			// player receives every item, not just the tapped one.
			intent.putExtra("musicJson", GsonUtils.EntityToString(getApplicationContext(), musics));
			intent.putExtra("title", musics.get(position-1).getTitle());
			intent.putExtra("groupName", title);
			startActivity(intent);
			
		}
		
	}
	
	
	
	
	
}
