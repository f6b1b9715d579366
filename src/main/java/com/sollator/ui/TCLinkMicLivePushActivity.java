/*
 * Runs a host's live session in three steps. First, init starts the camera preview and asks for a
 * push address. Next, the answer's callback starts the pusher and sets isPushing. Last, onDestroy
 * tears down the pusher, the preview and the view, and posts the end-of-room status only when
 * isPushing is set. Any failure before pushing starts shows a toast and closes the screen through
 * quit.
 */
package com.sollator.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.sollator.base.TCHttpEngine;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONObject;

/**
 * Opens a live room: shows the camera, asks the live backend for the room's push address
 * ("RequestLVBAddr" with user id, title and cover) and pushes to it; closing ends the push and
 * tells the backend the room is over ("ChangeStatus", status 0). Extras: "room_title", "user_id",
 * "user_nick", "user_headpic", "cover_pic".
 */
public class TCLinkMicLivePushActivity extends BaseActivity {

    private TXCloudVideoView videoView;
    private TXLivePusher livePusher;
    private String userId;
    /**
     * Set only after startPusher succeeds; it decides whether onDestroy reports the room as ended.
     */
    private boolean isPushing;

    @Override
    public int returnContentId() {
        // Keeps the screen from dimming while the camera is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_screens_tc_pusher;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        String title = intent.getStringExtra("room_title");
        videoView = findViewById(R.id.tx_screens_pusher_view);
        Glide.with(this).load(intent.getStringExtra("user_headpic"))
                .apply(RequestOptions.circleCropTransform())
                .into((ImageView) findViewById(R.id.iv_screens_pusher_head));
        ((TextView) findViewById(R.id.tv_screens_pusher_nick)).setText(intent.getStringExtra("user_nick"));
        ((TextView) findViewById(R.id.tv_screens_pusher_title)).setText(title);
        findViewById(R.id.iv_screens_pusher_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        livePusher = new TXLivePusher(this);
        // The preview starts at once, so the host sees the camera while the address request is
        // still pending.
        livePusher.startCameraPreview(videoView);
        requestPushUrl(title, intent.getStringExtra("cover_pic"));
    }

    private void requestPushUrl(String title, String coverPic) {
        JSONObject request = new JSONObject();
        try {
            request.put("Action", "RequestLVBAddr");
            request.put("userid", userId);
            request.put("title", title);
            request.put("frontcover", coverPic == null ? "" : coverPic);
        } catch (Exception e) {
            // A JSON error here closes the screen and shows the exception's message.
            quit(e.getMessage());
            return;
        }
        TCHttpEngine.getInstance().post(request, new TCHttpEngine.Listener() {
            @Override
            public void onResponse(int retCode, String retMsg, JSONObject retData) {
                // The answer may arrive after the user has closed the screen. Returning here
                // avoids starting a push or showing a toast for a finished activity, and isPushing
                // stays false, so no status is sent.
                if (isFinishing()) {
                    return;
                }
                // A missing or empty pushurl counts as a failure even when retCode is 0. The
                // backend's message is shown if it sent one; otherwise a generic string is shown.
                String pushUrl = retData == null ? null : retData.optString("pushurl", null);
                if (retCode != 0 || TextUtils.isEmpty(pushUrl)) {
                    quit(TextUtils.isEmpty(retMsg) ? getString(R.string.screens_live_push_failed) : retMsg);
                } else if (livePusher.startPusher(pushUrl) != 0) {
                    quit(getString(R.string.screens_live_push_failed));
                } else {
                    isPushing = true;
                }
            }
        });
    }

    private void quit(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pushing stops first, and only then are the camera preview and the video view torn down.
        livePusher.stopPusher();
        livePusher.stopCameraPreview(true);
        videoView.onDestroy();
        // A room whose push never started is not reported, so a failed open sends nothing to the
        // backend.
        if (isPushing) {
            JSONObject request = new JSONObject();
            try {
                request.put("Action", "ChangeStatus");
                request.put("userid", userId);
                request.put("status", 0);
                // The answer is ignored, so a failed status change is not retried.
                TCHttpEngine.getInstance().post(request, new TCHttpEngine.Listener() {
                    @Override
                    public void onResponse(int retCode, String retMsg, JSONObject retData) {
                        // The screen is gone; the backend drops the room from its list.
                    }
                });
            } catch (Exception e) {
                // the JSON above cannot fail with these values
            }
        }
    }
}
