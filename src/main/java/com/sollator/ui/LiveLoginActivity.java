/*
 * Guards entry to a live room: the screen shows only a progress bar while it checks login state.
 * Logged-out users are sent to message login. Otherwise the IM login must be complete before the
 * incoming intent is forwarded. When that login is needed, its success passes the user id to
 * TCUserInfoMgr, and only that call's set-user-info callback marks the login done and forwards. A
 * failure clears the flag and closes.
 */
package com.sollator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.sollator.logic.ITCUserInfoMgrListener;
import com.sollator.logic.TCLoginMgr;
import com.sollator.logic.TCUserInfoMgr;

public class LiveLoginActivity extends BaseActivity implements TCLoginMgr.TCLoginCallback {
    private TCLoginMgr tcLoginMgr;
    private ProgressBar progressBar;
    public static final String LIVE_TAG = "LIVE_TAG";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        progressBar = new ProgressBar(this);
        progressBar.setMax(100);
        progressBar.setProgress(50);
        setContentView(progressBar);
        tcLoginMgr = TCLoginMgr.getInstance();
        // There are three cases: if the app is logged out, the login screen opens. If it is logged
        // in with the IM flag already set, the intent is forwarded at once. Otherwise IM login
        // starts with the stored user id and sign.
        if (UserManage.getUserManage().isLogin()) {
            if (UserManage.getUserManage().isTcIsLogin()) {
                skip();
            } else {
                tcLoginMgr.setTCLoginCallback(this);
                tcLoginMgr.imLogin(UserManage.getUserManage().getUserId(), UserManage.getUserManage().getUser().getImsign());
            }
        } else {
            startActivity(new Intent(this, MsgLoginActivity.class));
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The login callback is attached before login starts and detached again in onDestroy.
        tcLoginMgr.setTCLoginCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tcLoginMgr.removeTCLoginCallback();
    }

    private void skip() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, which opens the player; a value of 1 opens the pusher.
        switch (intent.getIntExtra("LIVE_TAG", 0)) {
            case 0:
                // Reusing the incoming intent carries all of its extras over to the player.
                intent.setClass(this, TCLinkMicLivePlayActivity.class);
                break;
            case 1:
                String roomTitle = intent.getStringExtra("room_title");
                // A fresh intent is built here, so only the extras put below reach the pusher. An
                // empty or missing title falls back to the nickname.
                intent = new Intent(this, TCLinkMicLivePushActivity.class);
                intent.putExtra("room_title", TextUtils.isEmpty(roomTitle) ? TCUserInfoMgr.getInstance().getNickname() : roomTitle);
                intent.putExtra("user_id", TCUserInfoMgr.getInstance().getUserId());
                intent.putExtra("user_nick", TCUserInfoMgr.getInstance().getNickname());
                intent.putExtra("user_headpic", TCUserInfoMgr.getInstance().getHeadPic());
                intent.putExtra("cover_pic", TCUserInfoMgr.getInstance().getCoverPic());
                break;
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess() {
        TCUserInfoMgr.getInstance().setUserId(UserManage.getUserManage().getUserId(), new ITCUserInfoMgrListener() {
            @Override
            public void OnQueryUserInfo(int i, String s) {

            }

            @Override
            public void OnSetUserInfo(int code, String s) {
                // The result code is not checked, so any result of setting the user id sets the
                // flag and forwards.
                UserManage.getUserManage().setTcIsLogin(true);
                skip();
            }
        });
    }

    @Override
    public void onFailure(int code, String msg) {
        // With the flag cleared, the next visit tries the IM login again instead of forwarding
        // straight away.
        UserManage.getUserManage().setTcIsLogin(false);
        finish();
    }
}
