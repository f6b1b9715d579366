/*
 * Shows a paged, pull-to-refresh list of past meeting broadcasts. ListViewLoadHelper is handed the
 * list, the refresh layout and this activity as its load listener; loadData and notMore are the
 * callbacks it receives, and onResume hands control back to it through resumeLoad. loadData posts
 * the user id and the helper's current page, then merges the parsed page into tcLiveInfos, the
 * same list the adapter displays, so page 1 replaces the rows and later pages append to them. The
 * adapter is built on the first response only and is just notified after that.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.adapter.my.MeetingPlaybackAdapter;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.utils.JsonUtil;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ToastUtil;
import com.sollator.logic.TCLiveInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述：会议回放列表
 */
public class MeetingPlaybackActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener {

    /**
     * Created lazily on the first response and then only modified in place, because the adapter
     * holds this same instance and relies on notifyDataSetChanged to show changes.
     */
    private ArrayList<TCLiveInfo> tcLiveInfos;
    private MeetingPlaybackAdapter meetingPlaybackAdapter;
    private RequestModel requestModel;
    private MyUserInfo userInfo;

    private ListView my_live_list_lv;
    private SwipeRefreshLayout refresh_srl;

    /**
     * Holds the paging state: loadData reads the page number from it and stores the server's total
     * page count back into it.
     */
    private ListViewLoadHelper listViewLoadHelper;

    @Override
    public int returnContentId() {
        return R.layout.activity_meeting_playback;
    }

    @Override
    public void find() {
        my_live_list_lv = (ListView) findViewById(R.id.my_live_list_lv);
        refresh_srl = (SwipeRefreshLayout) findViewById(R.id.refresh_srl);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        // The toolbar's back button and the hardware back key both go through back(), so the
        // screen closes the same way either way.
        initToolbar(getString(R.string.meeting_playback), false, new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                back();
            }
        });

        userInfo = UserManage.getUserManage().getUser();
        requestModel = new RequestModel();

        refresh_srl.setColorSchemeResources(R.color.main_color);

        listViewLoadHelper = new ListViewLoadHelper(my_live_list_lv, refresh_srl, this);
    }

    private void back() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // The back key is consumed here and not passed to the superclass; every other key
            // keeps its default handling.
            case KeyEvent.KEYCODE_BACK:
                back();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, so whatever loading the helper starts here
        // also happens each time the user returns to this screen.
        listViewLoadHelper.resumeLoad();
    }

    @Override
    public void loadData() {
        HashMap<String, String> map = new HashMap<>();
        // With no logged-in user the request goes out without "userid"; the page is sent as
        // decimal text, so page 2 becomes "2".
        if (userInfo != null) {
            map.put("userid", userInfo.getUserid());
        }
        map.put("page", listViewLoadHelper.getPageNum() + "");

        requestModel.requestPost(Interface.MEETING_HISTORY_LIVE, map, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                ListResult<TCLiveInfo> listResult = JsonUtil.fromResultList(response, TCLiveInfo.class);
                if (tcLiveInfos == null) {
                    tcLiveInfos = new ArrayList<TCLiveInfo>();
                }
                // On ack 1, page 1 clears the list so a refresh replaces it, and later pages
                // append: a first page of 10 items followed by a second of 10 leaves 20 rows. A
                // null data field leaves the rows as they were.
                if (listResult.getAck() == 1) {
                    listViewLoadHelper.setTotalPage(listResult.getTotalpage());
                    if (listViewLoadHelper.getPageNum() == 1) {
                        tcLiveInfos.clear();
                    }
                    if (listResult.getData() != null) {
                        tcLiveInfos.addAll(listResult.getData());
                    }
                } else {
                    // Any other ack empties the whole list, even when a later page was requested,
                    // so rows from earlier pages disappear too.
                    tcLiveInfos.clear();
                }

                // The adapter is built once, around the shared list, and attached to the ListView;
                // later responses only notify it.
                if (meetingPlaybackAdapter == null) {
                    meetingPlaybackAdapter = new MeetingPlaybackAdapter(MeetingPlaybackActivity.this, tcLiveInfos);
                    my_live_list_lv.setAdapter(meetingPlaybackAdapter);
                } else {
                    meetingPlaybackAdapter.notifyDataSetChanged();
                }
                // The spinner is stopped on both the success and the failure path, so a
                // pull-to-refresh never stays spinning after a response.
                refresh_srl.setRefreshing(false);
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                ToastUtil.showShort(MeetingPlaybackActivity.this, errMsg);
                refresh_srl.setRefreshing(false);
            }
        });
    }

    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }
}
