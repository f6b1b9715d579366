/*
 * A full-screen popup where the user picks a collection group for one piece of music and saves it
 * there. The constructor fetches the user's groups over Volley, and the popup is shown, centered
 * on the given view, only after that reply parses. Save reads the selected index from the adapter
 * and posts userid, rid, the group id and audiotype. On ack 1 it notifies the PopCollectionMusic
 * listener and may show a points toast or a market dialog. The new-group button opens
 * AddGroupDialog, whose confirm replaces the listed groups.
 */
package com.dalnetro.skradio.extend.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.adapter.my.CollectionAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.bean.MyCollectionMusic;
import com.dalnetro.skradio.extend.dialog.AddGroupDialog;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.utils.GsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionPopWindow extends PopupWindow{
	
	private LayoutInflater layoutInflater;
	private Context context;
	private Button new_group,cancel,save;
	private View view;
	private Music music;
	private PopCollectionMusic pcm;
	/**
	 * Position of the chosen group in collectionMusics, copied from the adapter at the moment save
	 * is pressed.
	 */
	private int index;
	private ListView listview;
	private String userid;
	private AddGroupDialog dialog;
	private RequestQueue requestQueue;
	private static RequestQueue sharedQueue;
	
	/**
	 * Holds null until the groups reply arrives, so the adapter is first built with null and gets
	 * its data through initData.
	 */
	private List<MyCollectionMusic> collectionMusics;
	private CollectionAdapter adapter;
	
	/**
	 * view is only the anchor for showAtLocation; the popup is not shown here but once the groups
	 * request succeeds.
	 */
	public CollectionPopWindow(Context context,AddGroupDialog dialog,String userid,View view,Music music) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.collectiondialog, null);
		this.context=context;
		this.dialog=dialog;
		this.userid=userid;
		this.view = view;
		this.music = music;
		// All popups share one Volley request queue bound to the application context.
		if (sharedQueue == null) sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		requestQueue = sharedQueue;
		
		this.setContentView(v);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// A non-null background lets an outside touch dismiss the popup on older platform
		// releases.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Views and the adapter must exist before the request goes out, because its reply calls
		// adapter.initData.
		initPop(v);
		CollectionMusicGroupsTask();
	}
	
	public void initPop(View view) {
		new_group = (Button) view.findViewById(R.id.collectiob_new_group);
		listview = (ListView) view.findViewById(R.id.collectiob_listview);
		cancel = (Button) view.findViewById(R.id.collectiob_cancel);
		save = (Button) view.findViewById(R.id.collectiob_save);
		
		// The same listener class serves both buttons and dispatches on the view id.
		cancel.setOnClickListener(new AddCollectionMusic());
		save.setOnClickListener(new AddCollectionMusic());
		
		adapter = new CollectionAdapter(context, collectionMusics);
		listview.setAdapter(adapter);
		
		new_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show();
				dialog.showSoftInput();
				dialog.setDialogClick(new AddGroupDialog.DialogClick() {
					
					@Override
					public void Confirm(List<MyCollectionMusic> collectionMusics) {
						// A null list from the dialog leaves the current groups alone; otherwise
						// clear and addAll refill the same list object that the save request later
						// indexes into.
						if (collectionMusics != null) {
							CollectionPopWindow.this.collectionMusics.clear();
							CollectionPopWindow.this.collectionMusics.addAll(collectionMusics);
							adapter.initData(collectionMusics, 0);
						}
						dialog.dismiss();
					}
					
					@Override
					public void Cancel() {
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	/**
	 * Must be set before a save succeeds, because the success branch calls pcm.SaveData with no
	 * null check.
	 */
	public void setOnPopSaveCollectionMusic(PopCollectionMusic pcm) {
		this.pcm = pcm;
	}
	
	public interface PopCollectionMusic {
		void SaveData();
	}

	private class AddCollectionMusic implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.collectiob_cancel:
				CollectionPopWindow.this.dismiss();
				break;
			case R.id.collectiob_save:
				// The index is taken at click time, so the request uses whichever group is
				// selected when saving.
				index = adapter.getIndex();
				SaveCollectionMusicTask();
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * Posts userid to the group-list endpoint and parses the array under the data key with
	 * GsonUtils. It loads the result into the adapter and only then shows the popup. A parse
	 * failure or network error only shows a toast, so in that case the popup never appears.
	 */
	private void CollectionMusicGroupsTask() {
		StringRequest request = new StringRequest(Request.Method.POST,Interface.getMyCollectionGroupPath(),new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					collectionMusics = GsonUtils.StringToSets(context, jsonObject.getString("data"));
					adapter.initData(collectionMusics, 0);
					showAtLocation(view, Gravity.CENTER, 0, 0);
				} catch (JSONException e) {
					Resolve.shortToast(context.getResources().getString(R.string.intent_error));
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Resolve.shortToast(context.getResources().getString(R.string.intent_error));
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("userid", userid);
				return map;
			}
		};
		requestQueue.add(request);
	}
	
	/**
	 * Needs a loaded group list and a valid index, because getParams reads
	 * collectionMusics.get(index).
	 */
	private void SaveCollectionMusicTask() {
		StringRequest request = new StringRequest(Request.Method.POST,Interface.getAddCollectionMusicPath(),new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// ack 1 means success, and points and task are read only in that branch. A
					// missing key throws JSONException after SaveData has already run, which also
					// leads to the error toast.
					if (jsonObject.getInt("ack")==1) {
						Resolve.shortToast(context.getResources().getString(R.string.collection_success));
						pcm.SaveData();
						int points = jsonObject.getInt("points");
						// Example: points 5 and task 0 show a points toast for 5 and skip the
						// market dialog.
						if (points != 0) new GetIntegralToast(context, points).show();
						if (jsonObject.getInt("task")!=0) new AppMarketDialog(context).show();
					} else {
						Resolve.shortToast(context.getResources().getString(R.string.intent_error));
					}
				} catch (JSONException e) {
					Resolve.shortToast(context.getResources().getString(R.string.intent_error));
				}
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Resolve.shortToast(context.getResources().getString(R.string.intent_error));
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("userid", userid);
				map.put("rid", music.getRid());
				map.put("cid", collectionMusics.get(index).getId());
				map.put("audiotype", music.getAudiotype());
				return map;
			}
		};
		requestQueue.add(request);
	}

}
