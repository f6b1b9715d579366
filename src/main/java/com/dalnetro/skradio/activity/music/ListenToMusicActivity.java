/*
 * Shows a list of music modules fetched from the server, plus a small version badge. onCreate sets
 * up the title bar, an empty adapter and a Volley queue, then sends two independent requests. When
 * the first succeeds, its parsed modules replace the adapter's data. The second saves the server's
 * version and url into Config and sets the badge's visibility from a version comparison. onResume
 * hands the last loaded modules to the adapter again, and onDestroy stops the shared queue.
 */
package com.dalnetro.skradio.activity.music;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.activityex.ActivityEx2;
import com.dalnetro.skradio.activity.my.MyActivity;
import com.dalnetro.skradio.extend.adapter.ListenToMusicListViewAdapter;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.extend.listview.ListViewEx;
import com.dalnetro.skradio.extend.service.MediaService;
import com.dalnetro.skradio.global.Config;
import com.dalnetro.skradio.global.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Modules;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenToMusicActivity extends ActivityEx2 {

	private RequestQueue requestQueue;

	private List<Modules> moduless;
	
	private Config config;
	
	private ListViewEx listen_to_music_listview;
	private ImageView listen_to_music_animation;
	private ImageView listen_to_music_ver;
	private ListenToMusicListViewAdapter listenToMusicListViewAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen_to_music);

		Init(0, "\u97f3\u4e50\u5217\u8868");
		

		initView();
		
		// Config exists before checkVersionCode runs, so the version callback can write into it.
		config = new Config(getApplicationContext());
		
		requestQueue = Volley.newRequestQueue(this);

		// The loading dialog opened here is dismissed by either callback of listenToMusicTask;
		// checkVersionCode never touches it.
		LoadingHUD.showLoadingMessage(this, null, true);
		
		// The adapter starts with null data until listenToMusicTask gets a successful response.
		listenToMusicListViewAdapter = new ListenToMusicListViewAdapter(
				getApplicationContext(), null);
		listen_to_music_listview.setAdapter(listenToMusicListViewAdapter);
		listen_to_music_listview.setFocusable(false);
		
		listenToMusicTask();
		
		listen_to_music_animation.setOnClickListener(new ListenToMusicOnClickListener());
		
		checkVersionCode();
		
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// moduless is still null if the list request has not succeeded yet, so the first resume
		// hands the adapter null.
		listenToMusicListViewAdapter.changeData(moduless);

		// Paired with MobclickAgent.onPause in onPause, so the analytics session spans only the
		// time the screen is visible.
		MobclickAgent.onResume(getApplicationContext());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue keeps its dispatchers from sending any further queued requests after
		// the activity is destroyed.
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}
	
	private void initView(){
		listen_to_music_listview = (ListViewEx)findViewById(R.id.listen_to_music_listview);
		listen_to_music_animation = (ImageView)findViewById(R.id.listen_to_music_animation);
		listen_to_music_ver = (ImageView)findViewById(R.id.listen_to_music_ver);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		
	}

	private void listenToMusicTask() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(

				Interface.getListenToMusicPath(), null,
				new Response.Listener<JSONObject>() {
					// A new listener is built for each request, so ack starts at 0. If the
					// response lacks an integer ack, the JSONException leaves it at 0 and the
					// first error toast is shown.
					private int ack;

					@Override
					public void onResponse(JSONObject jsonObject) {
						LoadingHUD.dismiss();
						try {
							ack = jsonObject.getInt("ack");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// ack 1 loads the data and ack 0 shows a retry toast. Any other value,
						// such as 2, shows a separate toast.
						if (ack == 1) {
							moduless = Resolve.getModuless(jsonObject);
							initListenToMusicData();
						} else if (ack == 0) {
							Resolve.centerToast(getApplicationContext(),
									"\u83b7\u53d6\u6570\u636e\u51fa\u9519\uff0c\u8bf7\u91cd\u8bd5\u3002");
						} else {
							Resolve.centerToast(getApplicationContext(),
									"\u6682\u4e0d\u652f\u6301\u6e2f\u6fb3\u53f0\u4ee5\u53ca\u6d77\u5916\u5730\u533a\u4f7f\u7528");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Request failures also close the loading dialog and show the shared
						// intent_error string.
						LoadingHUD.dismiss();
						Resolve.centerToast(getApplicationContext(),
								getResources().getString(R.string.intent_error));
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	private void initListenToMusicData(){
		listenToMusicListViewAdapter.changeData(moduless);
	}
	
	public void listenToMusicPhoto(View view) {
		Intent intent = new Intent(this, MyActivity.class);
		startActivity(intent);

	}
	

	private void checkVersionCode() {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(

		Interface.getversionCodePath(), null, new Response.Listener<JSONObject>() {
			private int ack;
			@Override
			public void onResponse(JSONObject response) {
				try {
					ack = response.getInt("ack");
					// Version data is saved only when ack is 1 and both fields parse. Any other
					// outcome leaves Config and the badge as they were.
					if(ack==1){
						String serverVersion = response.getString("version");
						String url = response.getString("url");
						config.setVersionCode(serverVersion);
						config.setVersionUrl(url);
						String versionName = Resolve.getVersion(getApplicationContext());
						// A strEQstr result of 0 hides the badge; any nonzero result shows it.
						switch (Resolve.strEQstr(serverVersion, versionName)) {
							case 0:
								listen_to_music_ver.setVisibility(ImageView.GONE);
								break;
							default:
								listen_to_music_ver.setVisibility(ImageView.VISIBLE);
								break;
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// A failed version check is ignored, so the badge keeps whatever visibility it already
			// had.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		requestQueue.add(jsonObjectRequest);
	}
	
	
	
	
	
	private MediaService.MediaBinder mMediaBinder;
	
	/**
	 * Reacts to taps on the animation image; the switch acts only on that view's id.
	 */
	private class ListenToMusicOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.listen_to_music_animation:
					// With no binder nothing happens. When isMediaPlayerNull() returns true a toast is
					// shown instead of opening PlayMusicActivity.
					if(mMediaBinder!=null){
						if(mMediaBinder.isMediaPlayerNull()){
							Resolve.centerToast(getApplicationContext(), "\u6ca1\u6709\u64ad\u653e\u7684\u6b4c\u66f2");
						}else{
							Intent intent = new Intent(ListenToMusicActivity.this,PlayMusicActivity.class);
							startActivity(intent);
						}
					}
					
					break;
			}
		}
		
	}
	

	final String MEDIA_BROCASE_ACTION = "com.dalnetro.skradio.activity.music.ListenToMusicActivity";
	
	
}
