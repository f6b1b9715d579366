/*
 * Lists parent-class audio in an XListView with pull-to-refresh and load-more, keeping its own
 * page counter and the total page count. Through the BaseActivity hooks, returnContentId gives the
 * layout, find looks up the list view, and init sets up the toolbar, adapter and listeners and
 * then requests the current page. parentClassTask posts the page and user id, replaces the list on
 * page 1, appends on later pages, and steps the page back when a request fails. Tapping an item
 * opens the player with the whole list. The back key and the toolbar back button both log an event
 * before finishing.
 */
package com.dalnetro.skradio.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.extend.adapter.ParentClassListViewAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.listview.XListView;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.GsonUtils;
import com.taobao.accs.ACCSManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentClassActivity extends BaseActivity implements XListView.IXListViewListener {


    private XListView xListView;

    private ParentClassListViewAdapter adapter;

    private List<Music> musics;
    /**
     * The 1-based page being requested. onRefresh resets it to 1, onLoadMore raises it before
     * requesting, and failures lower it again.
     */
    private int page = 1;

    private RequestModel mRequestModel;

    /**
     * The total page count from the latest parsed response. It is 0 until the first response
     * arrives.
     */
    private int totalpage;

    /**
     * Fixed once in init, with "0" sent for users who are not logged in.
     */
    private String userid;

    @Override
    public int returnContentId() {
        return R.layout.activity_parent_class;
    }

    @Override
    public void find() {
        initView();
    }

    private void back() {
        HashMap<String, String> eventMap1 = new HashMap<String, String>();
        eventMap1.put("点击返回", "点击返回");
        MobclickAgent.onEventValue(ACCSManager.mContext, "parents_class", eventMap1, 1);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through back() so the same event is logged as for the toolbar
            // button. Returning true consumes the key.
            back();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {

        initToolbar(getString(R.string.parent_class), true, new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                back();
            }
        });

        userid = UserManage.getUserManage().isLogin() ? UserManage.getUserManage().getUserId() : "0";

        mRequestModel = new RequestModel();
        // The adapter starts with null data. changeData hands it the list after the first
        // successful response.
        adapter = new ParentClassListViewAdapter(null, getApplicationContext());
        xListView.setAdapter(adapter);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new ParentClassOnItemClickListener());

        //获得课程内容
        parentClassTask();


    }

    private void initView() {
        xListView = (XListView) findViewById(R.id.parent_class_ListView);
    }

    private void parentClassTask() {
        LoadingHUD.showLoadingMessage(this, null, true);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", Integer.toString(page));
        map.put("userid", userid);
        // Captures the page this request is for. If onRefresh or onLoadMore changes page before
        // the reply arrives, the stale reply is ignored. For example, a refresh started while page
        // 3 is loading makes the page 3 reply return early.
        final int requestPage = page;
        RequestModel.requestPost(Interface.getParentClass(), map, new RequestCallback() {
            private int ack;

            @Override
            public void onSuccess(String response, int id) {
                LoadingHUD.dismiss();
                if (requestPage != page) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    ack = jsonObject.getInt("ack");
                    // totalpage is read before the ack check, so it is updated even when ack is
                    // not 1.
                    totalpage = jsonObject.getInt("totalpage");
                    if (ack == 1) {
                        if (musics == null) {
                            musics = new ArrayList<Music>();
                        }
                        // The first page clears the old items before new ones are added, so a
                        // refresh replaces the list instead of extending it.
                        if (requestPage == 1) {
                            musics.clear();
                        }
                        musics.addAll(GsonUtils.getMusics(jsonObject.getString("data")));
                        changeData();
                    } else {
                        // Steps the page back so the next load-more asks for the same page again.
                        // For example, a failed page 3 leaves page at 2, and the next onLoadMore
                        // requests page 3.
                        if (page > 1) {
                            page--;
                        }
                        onLoad();
                        LoadingHUD.dismiss();
                        Resolve.centerToast(getApplicationContext(), "获取数据出错，请重试。");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                // Rolls the page back only if this request is still the current one, so a late
                // failure cannot undo a newer page change.
                if (requestPage == page && page > 1) {
                    page--;
                }
                onLoad();
                LoadingHUD.dismiss();

            }
        });


    }

    private class ParentClassOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ParentClassActivity.this, PlayMusicActivity.class);
            // Item positions are one ahead of the musics indices, so position 1 maps to musics[0].
            intent.putExtra("index", position - 1);
            // Passes the whole list as JSON together with the chosen index and the group name.
            intent.putExtra("musicJson", GsonUtils.EntityToString(getApplicationContext(), musics));
            if (musics.get(position - 1) != null) {
                intent.putExtra("title", musics.get(position - 1).getTitle());
            }
            intent.putExtra("groupName", getResources().getString(R.string.parent_class));
            startActivity(intent);
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("跳转音乐播放渠道", "家长课堂列表跳转");
            MobclickAgent.onEventValue(ParentClassActivity.this, "play_music_page", eventMap, 1);
        }
    }

    /**
     * Hands the current list to the adapter and stops both loading indicators.
     */
    private void changeData() {
        adapter.changeData(musics);
        onLoad();
    }


    @Override
    public void onRefresh() {
        page = 1;
        parentClassTask();
    }

    /**
     * Stops both the refresh and load-more indicators and sets the refresh-time label, whichever
     * of the two was running.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();

        xListView.setRefreshTime("刚刚");
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the check. For example, with totalpage 3 and page 3, page
        // becomes 4, which is past 3, so no request is sent and the "no more" toast is shown.
        page++;
        if (page > totalpage) {
            onLoad();

            Resolve.centerToast(getApplicationContext(), "没有更多音乐了");

        } else {
            parentClassTask();
        }
    }

}
