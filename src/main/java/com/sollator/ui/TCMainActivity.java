/*
 * Home screen that shows a pull-to-refresh list of live streams and starts publishing or login.
 * onCreate wires the refresh layout, does a first reload, and registers a local receiver for the
 * "EXIT_APP" action that shows a kick-out dialog; onDestroy unregisters it. onStart retries the IM
 * login from cached credentials whenever no IM user is logged in. onResume reads the stored
 * userId, which PlayLive uses to choose between the publish settings screen and login. Request
 * code 100 ties the result of the play screen started by startLivePlay to a list reload in
 * onActivityResult.
 */
package com.sollator.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.Config;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.tencent.TIMManager;
import com.sollator.base.TCUtils;
import com.sollator.logic.TCLiveInfo;
import com.sollator.logic.TCLiveListAdapter;
import com.sollator.logic.TCLiveListMgr;
import com.sollator.logic.TCLoginMgr;
import com.sollator.logic.TCUserInfoMgr;

import java.util.ArrayList;

import tencent.tls.platform.TLSUserInfo;

/**
 * Module:   TCMainActivity
 * <p>
 * Function: 腾讯云视频主页面
 * <p>
 */
public class TCMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read again from Config on every onResume; PlayLive treats the exact string "0" as not logged
     * in.
     */
    private String userId;

    private static final String TAG = TCMainActivity.class.getSimpleName();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mVideoListView;
    private TCLiveListAdapter mVideoListViewAdapter;
    private long mLastClickTime = 0;
    private LocalBroadcastManager mLocalBroadcatManager;
    private BroadcastReceiver mExitBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resolve.setTagTitleColor(this, R.color.main_color);
        setContentView(R.layout.fragment_tc_main);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_list);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // A pull gesture calls onRefresh, which runs the same reload path as the first load below.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mVideoListView = (ListView) findViewById(R.id.live_list);

        // The spinner is shown only when reloadLiveList reports that a request was started, and
        // the listener in reloadLiveList hides it again.
        refreshListView();

        mLocalBroadcatManager = LocalBroadcastManager.getInstance(this);
        mExitBroadcastReceiver = new ExitBroadcastRecevier();
        // Only in-process broadcasts with the "EXIT_APP" action reach this receiver; it must stay
        // registered until the matching unregister in onDestroy.
        mLocalBroadcatManager.registerReceiver(mExitBroadcastReceiver, new IntentFilter("EXIT_APP"));


        Log.w("TCLog", "mainactivity oncreate");
    }

    @Override
    public int returnContentId() {
        return 0;
    }

    @Override
    public void find() {

    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {

    }


    private void jumpToLoginActivity() {

        Intent intent = new Intent(this, MsgLoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.w("TCLog", "mainactivity onstart");
        final String imloginUser = TIMManager.getInstance().getLoginUser();
        // TextUtils.isEmpty is true for both null and "", so either value starts a login retry.
        if (TextUtils.isEmpty(imloginUser)) { // 如果IMsdk未登录则重新尝试登录
            final TCLoginMgr tcLoginMgr = TCLoginMgr.getInstance();
            final TLSUserInfo userInfo = TCLoginMgr.getInstance().getLastUserInfo();
            // The callback is set before checkCacheAndLogin so that the result reaches it. Both
            // branches remove it again, so it serves only this one attempt.
            tcLoginMgr.setTCLoginCallback(new TCLoginMgr.TCLoginCallback() {
                @Override
                public void onSuccess() {
                    tcLoginMgr.removeTCLoginCallback();
                    // Uses the identifier from the cached user info read before the login started.
                    TCUserInfoMgr.getInstance().setUserId(userInfo.identifier, null);
                }

                @Override
                public void onFailure(int i, String s) {
                    tcLoginMgr.removeTCLoginCallback();
                }
            });
            tcLoginMgr.checkCacheAndLogin();
            Log.w("TCLog", "mainactivity onstart relogin");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        mLocalBroadcatManager.unregisterReceiver(mExitBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        userId = Config.getConfig("userId");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // 100 is the request code passed by startLivePlay. Any result other than
            // RESULT_CANCELED reloads the list.
            if (100 == requestCode) {
                if (resultCode != RESULT_CANCELED) {

                    reloadLiveList();
                } else {
                    if (data != null) {
                        data.getStringExtra("pusher_id");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        refreshListView();
    }

    // 接收到退出消息后的对话框
    public void onReceiveExitMsg() {
        TCUtils.showKickOutDialog(this);
        return;
    }

    // 接受退出消息的广播接收器
    public class ExitBroadcastRecevier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String recevieFilter = "EXIT_APP";
            // The intent filter already limits delivery to this action, so this check only guards
            // a second time.
            if (intent.getAction().equals(recevieFilter) == true) {
                onReceiveExitMsg();
            }
        }
    }

    private void refreshListView() {
        if (reloadLiveList()) {
            // post queues the call on the UI thread, so setRefreshing(true) runs after the current
            // layout pass.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
    }

    private boolean reloadLiveList() {
        // Returns the manager's boolean, which refreshListView uses to decide whether to show the
        // spinner.
        return TCLiveListMgr.getInstance().reloadLiveList("", "", new TCLiveListMgr.Listener() {
            @Override
            public void onLiveList(int retCode, ArrayList<TCLiveInfo> result, boolean append) {
                // A retCode of 0 means success; any other code shows the failure toast instead.
                if (retCode == 0) {

                    // The list view is given no adapter on this screen.
                    if (append && mVideoListViewAdapter != null) {
                        mVideoListViewAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "刷新列表失败", Toast.LENGTH_LONG).show();

                }
                // Runs on both success and failure, so the spinner never stays on after a reply.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void startLivePlay(TCLiveInfo item) {
        Intent intent = new Intent(this, LiveLoginActivity.class);
        intent.putExtra("LIVE_TAG", 0);
        intent.putExtra("pusher_id", item.getUserid());
        intent.putExtra("play_url", item.getPlayurl());
        // Falls back to the user id when the nickname is null, so the room always has a display
        // name.
        intent.putExtra("pusher_name", item.getUserinfo().nickname == null ? item.getUserid() : (item.getUserinfo().nickname));
        intent.putExtra("pusher_avatar", item.getUserinfo().headpic);
        // Counts are passed as strings: a like count of 12 becomes "12".
        intent.putExtra("heart_count", "" + item.getLikecount());
        intent.putExtra("member_count", "" + item.getViewercount());
        intent.putExtra("group_id", item.getGroupid());
        intent.putExtra("play_type", item.getType());
        intent.putExtra("file_id", item.getFileid());
        intent.putExtra("cover_pic", item.getUserinfo().frontcover);
        intent.putExtra("timestamp", item.getTimestamp());
        intent.putExtra("room_title", item.getTitle());
        // The result comes back to onActivityResult with code 100, which reloads the list.
        startActivityForResult(intent, 100);
    }

    public void PlayLive(View view) {
        // Only the literal "0" leads to login. A null userId is not equal to "0", so it opens the
        // publish settings screen.
        if (!"0".equals(userId)) {
            Intent intent = new Intent(this, TCPublishSettingActivity.class);
            startActivity(intent);
        } else {
            jumpToLoginActivity();
        }
    }
}
