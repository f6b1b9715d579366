/*
 * Collects a title for a live room and passes it on to LiveLoginActivity: BaseActivity's overrides
 * supply the layout, look up the title field and set up the toolbar and start button, whose click
 * sends the trimmed title with a tag of 1 and closes this screen.
 */
package com.sollator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

/**
 * 直播发布设置: the title of the room to open. Starting goes through LiveLoginActivity
 * ("LIVE_TAG" 1), which opens the pusher; an empty title becomes the user's nickname there.
 */
public class TCPublishSettingActivity extends BaseActivity {

    /**
     * Set in find() and read only when the start button is clicked.
     */
    private EditText et_title;

    @Override
    public int returnContentId() {
        return R.layout.activity_screens_publish_setting;
    }

    @Override
    public void find() {
        et_title = findViewById(R.id.et_screens_room_title);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.screens_publish_setting), false, null);
        findViewById(R.id.btn_screens_start_live).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                Intent intent = new Intent(TCPublishSettingActivity.this, LiveLoginActivity.class);
                intent.putExtra(LiveLoginActivity.LIVE_TAG, 1);
                // Trimmed, so "  My room " is sent as "My room" and a field of only spaces as an
                // empty string.
                intent.putExtra("room_title", et_title.getText().toString().trim());
                startActivity(intent);
                // Finishing here takes this screen off the back stack, so going back from the next
                // screen skips it.
                finish();
            }
        });
    }
}
