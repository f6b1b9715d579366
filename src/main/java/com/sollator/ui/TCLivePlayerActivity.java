/*
 * Fills in the header texts and sets up a player in init, picking the stream type from the URL and
 * from whether the room is live. It then reacts to player events and to the activity lifecycle.
 * isPlaying and autoPaused together let onPause pause only a running stream and let onResume
 * resume only what onPause paused. When a live stream ends, the screen returns RESULT_OK with the
 * pusher id; when a recording ends, the screen only clears isPlaying.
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
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Plays a live room or a recorded one ("play_type" 0 is live, anything else a recording) from
 * "play_url", with the pusher's name and picture, the room title and the counts the caller
 * passes ("member_count", "heart_count" as strings).
 */
public class TCLivePlayerActivity extends BaseActivity implements ITXLivePlayListener {

    private TXCloudVideoView videoView;
    private TXLivePlayer livePlayer;
    /**
     * Decided once in init from play_type. It is used both to choose the URL type and to decide
     * what the end event does.
     */
    private boolean isLive;
    private boolean isPlaying;
    /**
     * True only between a pause made by onPause and the next onResume.
     */
    private boolean autoPaused;

    @Override
    public int returnContentId() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_screens_tc_player;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        videoView = findViewById(R.id.tx_screens_video_view);
        ImageView avatar = findViewById(R.id.iv_screens_pusher_avatar);
        Glide.with(this).load(intent.getStringExtra("pusher_avatar"))
                .apply(RequestOptions.circleCropTransform()).into(avatar);
        ((TextView) findViewById(R.id.tv_screens_pusher_name)).setText(intent.getStringExtra("pusher_name"));
        ((TextView) findViewById(R.id.tv_screens_room_title)).setText(intent.getStringExtra("room_title"));
        ((TextView) findViewById(R.id.tv_screens_member_count)).setText(
                getString(R.string.screens_live_viewer_count, textOf(intent.getStringExtra("member_count"))));
        ((TextView) findViewById(R.id.tv_screens_heart_count)).setText(
                getString(R.string.screens_live_heart_count, textOf(intent.getStringExtra("heart_count"))));
        findViewById(R.id.iv_screens_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = intent.getExtras();
        Object playType = extras == null ? null : extras.get("play_type");
        // play_type is read as a plain object, so an int and a string both work. For example, 0
        // and "0" give live, 1 gives a recording, and a missing extra counts as live.
        isLive = playType == null || "0".equals(String.valueOf(playType));
        String playUrl = intent.getStringExtra("play_url");
        // Without a URL the player is never created and livePlayer stays null, which is why the
        // lifecycle methods below check for null.
        if (TextUtils.isEmpty(playUrl)) {
            quit(R.string.screens_live_no_url);
            return;
        }
        livePlayer = new TXLivePlayer(this);
        livePlayer.setPlayerView(videoView);
        livePlayer.setPlayListener(this);
        // Makes the video fill the whole view.
        livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        livePlayer.setConfig(new TXLivePlayConfig());
        // startPlay returns 0 on success; any other value closes the screen before isPlaying is
        // set.
        if (livePlayer.startPlay(playUrl, playTypeOf(playUrl)) != 0) {
            quit(R.string.screens_live_play_failed);
            return;
        }
        isPlaying = true;
    }

    /**
     * rtmp:// or else FLV for a live room; HLS, MP4 or else FLV for a recording.
     */
    private int playTypeOf(String url) {
        String lower = url.toLowerCase();
        if (isLive) {
            return lower.startsWith("rtmp://") ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP : TXLivePlayer.PLAY_TYPE_LIVE_FLV;
        }
        // HLS is checked before MP4, so a URL containing both plays as HLS.
        if (lower.contains(".m3u8")) {
            return TXLivePlayer.PLAY_TYPE_VOD_HLS;
        }
        return lower.contains(".mp4") ? TXLivePlayer.PLAY_TYPE_VOD_MP4 : TXLivePlayer.PLAY_TYPE_VOD_FLV;
    }

    private static String textOf(String count) {
        // An absent or empty count shows as 0 in the formatted text.
        return TextUtils.isEmpty(count) ? "0" : count;
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // Losing the network closes the screen for live and recorded rooms alike.
        if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            quit(R.string.screens_live_disconnected);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            if (isLive) {
                // The room is over: the list that opened it reloads on RESULT_OK.
                Intent data = new Intent();
                data.putExtra("pusher_id", getIntent().getStringExtra("pusher_id"));
                setResult(RESULT_OK, data);
                quit(R.string.screens_live_ended_toast);
            } else {
                // A finished recording stays on screen, and clearing isPlaying keeps onPause from
                // pausing it.
                isPlaying = false;
            }
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        // The network figures are not shown on this screen.
    }

    private void quit(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.onResume();
        // Resumes only a stream that onPause paused; a recording that ended while the screen was
        // visible is left alone.
        if (autoPaused && livePlayer != null) {
            livePlayer.resume();
            autoPaused = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.onPause();
        if (isPlaying && livePlayer != null) {
            livePlayer.pause();
            autoPaused = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (livePlayer != null) {
            // The listener is removed before stopping, so play events are no longer delivered to
            // this screen while it shuts down.
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(true);
        }
        videoView.onDestroy();
    }
}
