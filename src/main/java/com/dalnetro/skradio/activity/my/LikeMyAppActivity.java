/*
 * Static screen that gives BaseActivity the activity_like_my_app layout, looks up no views, and
 * sets a toolbar titled my_click_like. It passes true as the second toolbar argument, where the
 * other screens here pass false.
 */
package com.dalnetro.skradio.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;

public class LikeMyAppActivity extends BaseActivity {

    @Override
    public int returnContentId() {
        return R.layout.activity_like_my_app;
    }

    @Override
    public void find() {

    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.my_click_like), true, null);
    }
}
