/*
 * Paged list of parent-class music items in an XListView, fetched by POST with a "page" parameter.
 * The page field is shared state: onRefresh resets it to 1, onLoadMore advances it and fetches
 * only while it stays within totalpage, and each request snapshots it so late responses for an
 * outdated page are dropped. A successful response replaces the list for page 1 or appends for
 * later pages, pushes it to the adapter and stops the list's refresh and load-more indicators;
 * failures roll the page back. Tapping a row opens PlayMusicActivity with the whole list
 * serialized and the tapped index.
 */
package com.dalnetro.skradio.activity.parentsclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.activityex.ActivityEx2;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.extend.adapter.ParentClassListViewAdapter;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.extend.listview.XListView;
import com.dalnetro.skradio.global.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.utils.GsonUtils;
import com.dalnetro.skradio.bean.Music;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:家长课堂列表界面
 */
public class ParentClassActivity extends ActivityEx2 implements XListView.IXListViewListener {

    private XListView xListView;
    private List<Music> musics;
    private RequestQueue requestQueue;
    /**
     * Total page count from the last parsed response; it stays 0 until the first response arrives.
     */
    private int totalpage;
    private int page = 1;
    private ParentClassListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_class);
        Init(0, getResources().getString(R.string.parentclass));
        initView();
        requestQueue = Volley.newRequestQueue(this);
        // The adapter starts with no data; changeData supplies the list after the first successful
        // response.
        adapter = new ParentClassListViewAdapter(null, getApplicationContext());
        xListView.setAdapter(adapter);
        // Enables the pull-up gesture that drives onLoadMore through the listener set on the next
        // line.
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new ParentClassOnItemClickListener());

        parentClassTask();

        PushAgent.getInstance(this).onAppStart();
    }

    private void initView() {
        xListView = (XListView) findViewById(R.id.parent_class_ListView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    private void parentClassTask(){
            LoadingHUD.showLoadingMessage(this, null, true);
            // Snapshot of the page this request is for. Example: the user loads page 2 and then
            // refreshes, setting page to 1; the page-2 reply then carries requestPage 2, does not
            // match, and is ignored.
            final int requestPage = page;
            StringRequest request = new StringRequest(Request.Method.POST, Interface.getParentClass(), new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    // The overlay is dismissed before the stale check, so it closes even when the
                    // reply is ignored.
                    LoadingHUD.dismiss();
                    if (requestPage != page) return;
                    // ack stays 0 when parsing fails, which routes a malformed reply into the
                    // error branch.
                    int ack = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        ack = jsonObject.getInt("ack");
                        totalpage = jsonObject.getInt("totalpage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(ack == 1){
                        if(musics == null){
                            musics = new ArrayList<>();
                        }
                        // Page 1 replaces the list contents and later pages append to it.
                        if (requestPage == 1) {
                            musics.clear();
                        }

                        musics.addAll(Resolve.getMusicList(response, "data", 2));
                        changeData();
                    }else {
                        // Rolling back lets the next load-more ask for the same page again: if
                        // page 3 fails, page returns to 2 and the next pull requests 3 again.
                        if (page > 1) page--;
                        onLoad();
                        LoadingHUD.dismiss();
                        Resolve.centerToast(getApplicationContext(), "获取数据出错，请重试。");
                    }

                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Rolls back only if no newer request has changed page in the meantime.
                    if (requestPage == page && page > 1) page--;
                    onLoad();
                    LoadingHUD.dismiss();
                }
            }
            ){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    // Reads the field at send time, which matches requestPage unless page changed
                    // before the body was built.
                    map.put("page", Integer.toString(page));
                    return map;
                }
            };
        requestQueue.add(request);
    }

    private void changeData(){
        adapter.changeData(musics);
        onLoad();
    }

    @Override
    public void onRefresh() {
        page = 1;
        parentClassTask();
    }

    /**
     * Ends both the refresh and the load-more animations, whichever one is running, and stamps the
     * refresh time.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        // Example: with totalpage 3 and page at 3, page becomes 4, so no request is sent and the
        // end-of-list toast is shown.
        if (page > totalpage) {
            onLoad();
            Resolve.centerToast(getApplicationContext(), "没有更多音乐了");
        }else{
            parentClassTask();
        }
    }

    private class ParentClassOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ParentClassActivity.this, PlayMusicActivity.class);
            // List positions run one ahead of musics indices: position 1 maps to musics element 0,
            // for both the index extra and the title.
            intent.putExtra("index", position-1);
            intent.putExtra("musicJson", GsonUtils.EntityToString(getApplicationContext(), musics));
            intent.putExtra("title",musics.get(position-1).getTitle());
            intent.putExtra("groupName",getResources().getString(R.string.parentclass));
            startActivity(intent);
        }
    }
}
