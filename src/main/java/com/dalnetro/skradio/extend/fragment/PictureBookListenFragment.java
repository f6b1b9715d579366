/*
 * Loads picture-book entries page by page from a server with Volley and shows them in a
 * pull-to-refresh grid; tapping an entry opens PlayMusicActivity with the whole loaded list. The
 * fields page, totalpage and isPull are shared between the pull callbacks and the response
 * listeners. A pull sets page before a request, and a failed or rejected response moves page back
 * by one. Page 1 replaces the list and later pages are appended to it, while pending requests are
 * cancelled and the queue stopped when the view is destroyed.
 */
package com.dalnetro.skradio.extend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.extend.adapter.PictureBookListenAdapter;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.global.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.bean.Music;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PictureBookListenFragment extends Fragment{
	
	private View view;
	private PullToRefreshGridView gridView;
	private GridView mGridView;
	private PictureBookListenAdapter adapter;
	private List<Music> musics;
	private RequestQueue requestQueue;
	/**
	 * The 1-based page of the latest request, sent as the "page" parameter.
	 */
	private int page=1;// 初始化页面
	/**
	 * The page count from the last accepted response; it stays 0 until one arrives.
	 */
	private int totalpage;// 总页数
	private boolean isPull = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.picture_book_listen, container,false);
		initView();
		
		// The grid inside the pull-to-refresh wrapper is what takes the adapter and the item
		// clicks.
		mGridView = gridView.getRefreshableView();
		//设置上下拉刷新监听
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				isPull = true;
				page = 1;
				pictureBookListenTask();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Example: with totalpage 3 and page 3, a pull up makes page 4, which exceeds 3,
				// so only a toast shows and the pull ends without a request.
				page++;
				isPull = true;
				if (page>totalpage) {
					Resolve.centerToast(getActivity(), "没有更多绘本了");
					gridView.onRefreshComplete();
				}else{
					pictureBookListenTask();
				}
			}
			
		});
		requestQueue = Volley.newRequestQueue(getActivity());
		// Starts with no data; initData hands over the list once the first page arrives.
		adapter= new PictureBookListenAdapter(getActivity().getApplicationContext(), null);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new PictureBookListenOnItemClickListener());
		pictureBookListenTask();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (requestQueue != null) {
			// A filter that accepts every request cancels them all, so Volley delivers no pending
			// response to listeners whose views are gone.
			requestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			requestQueue.stop();
			LoadingHUD.dismiss();
		}
	}
	
	private void initView(){
		gridView = (PullToRefreshGridView) view.findViewById(R.id.picture_book_listen_gridview);
	}
	
	/**
	 * 获取绘本列表数据
	 */
	private void pictureBookListenTask(){
		LoadingHUD.showLoadingMessage(getActivity(), "", true);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Interface.getPictureBookListenPath(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LoadingHUD.dismiss();
				if (isPull) {
					Resolve.centerToast(getActivity(), "刷新成功");
				}
				// Ends the pull animation for both pull directions and also for the first
				// automatic load.
				gridView.onRefreshComplete();
				try {
					JSONObject jsonObject = new JSONObject(response);
					int ack = jsonObject.getInt("ack");
					// Any ack other than 1 undoes the increment made by a pull up, so the same
					// page is asked for next time; page never goes below 1.
					if (ack!=1 && page>1) {
						page--;
					}
					if (ack==1) {
						totalpage = jsonObject.getInt("totalpage");
						// Created lazily on the first accepted response, so musics is null before
						// that.
						if (musics==null) {
							musics = new ArrayList<Music>();
						}
						//如果是第一页，清除集合
						if (page==1) {
							musics.clear();
						}
						// Entries are parsed by Resolve from the response's "data" field and
						// appended after any earlier pages.
						List<Music> ms = Resolve.getMusicList(response, "data", 4);
						musics.addAll(ms);
						initData();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				LoadingHUD.dismiss();
				gridView.onRefreshComplete();
				// A network failure rolls the page back the same way a rejected response does.
				if (page>1) {
					page--;
				}
				Resolve.centerToast(getActivity(), getResources().getString(R.string.intent_error));
			}
		}){

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley calls this when it builds the POST body, so the value of page at that
				// moment is the one sent.
				Map<String, String> map = new HashMap<String, String>();
				map.put("page", Integer.toString(page));
				return map;
			}
			
		};
		//放入请求队列
		requestQueue.add(stringRequest);
	}
	
	private void initData(){
		/**刷新绘本列表数据**/
		adapter.changeData(musics);
	}
	
	/**
	 * 试听绘本
	 *
	 */
	private class PictureBookListenOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			// Ignores clicks past the end of the loaded list.
			if (position<=musics.size()-1) {
				Intent intent = new Intent(getActivity(), PlayMusicActivity.class);
				intent.putExtra("index", position);
				// The whole list goes as JSON along with the tapped index, so the player receives
				// every loaded entry, not just the chosen one.
				intent.putExtra("musicJson", GsonUtils.EntityToString(getActivity().getApplicationContext(), musics));
				intent.putExtra("title", musics.get(position).getTitle());
				intent.putExtra("groupName", "绘本故事");
				startActivity(intent);
			}
		}
		
	}

}
