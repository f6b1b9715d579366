/*
 * Offers two entries, one opening MyLiveActivity and one opening MyVideoActivity, and both are
 * behind a login check. The two text views share one listener, which init wires after find has
 * looked them up.
 */
package com.dalnetro.skradio.ui.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnetro.sk.lib.base.BaseActivity;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.my.MyLiveActivity;
import com.dalnetro.skradio.activity.my.MyVideoActivity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;

public class MyWordsActivity extends BaseActivity {
    private TextView tv_my_live;
    private TextView tv_my_video;

    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_my_words;
    }

    @Override
    protected void prepare() {

    }

    @Override
    protected void find() {
        tv_my_live = (TextView) findViewById(R.id.tv_my_live);
        tv_my_video = (TextView) findViewById(R.id.tv_my_video);
    }

    @Override
    protected void init() {
        initToolbar(getString(R.string.my_works),null);
        tv_my_live.setOnClickListener(mListener);
        tv_my_video.setOnClickListener(mListener);
    }

    private void onMyLiveClick() {
        startActivity(new Intent(MyWordsActivity.this, MyLiveActivity.class));
    }

    private void onMyVideoClick() {
        startActivity(new Intent(MyWordsActivity.this, MyVideoActivity.class));
    }

    private NoDoubleClickListener mListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            // Login is checked at tap time, not when the screen opens, so a user who logs in and
            // comes back can use either entry without reopening this screen. When logged out, any
            // tap opens MsgLoginActivity whatever the view id.
            if (UserManage.getUserManage().isLogin()) {
                //已经登陆
                switch (v.getId()) {
                    case R.id.tv_my_live:
                        onMyLiveClick();
                        break;
                    case R.id.tv_my_video:
                        onMyVideoClick();
                        break;
                }

            } else {
                startActivity(new Intent(MyWordsActivity.this, MsgLoginActivity.class));
            }
        }
    };
}
