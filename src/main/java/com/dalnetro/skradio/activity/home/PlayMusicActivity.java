package com.dalnetro.skradio.activity.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.extend.service.MediaService;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

/**
 * The old player screen: binds MediaService and shows the music it is playing, with one
 * play/pause button. Callers hand the music to the service first and open this screen without
 * extras.
 */
public class PlayMusicActivity extends BaseActivity {

    private TextView tv_music_title;
    private Button btn_play;
    private MediaService.MediaBinder mMediaBinder;
    private boolean isBind;

    @Override
    public int returnContentId() {
        return R.layout.activity_home_play_music;
    }

    @Override
    public void find() {
        tv_music_title = (TextView) findViewById(R.id.tv_music_title);
        btn_play = (Button) findViewById(R.id.btn_play);
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        initToolbar(getString(R.string.mine_play_music), false, null);
        btn_play.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                if (mMediaBinder != null) {
                    if (mMediaBinder.isPlaying()) {
                        mMediaBinder.pause();
                    } else {
                        mMediaBinder.start();
                    }
                    showState();
                }
            }
        });
        isBind = bindService(new Intent(this, MediaService.class), connection, BIND_AUTO_CREATE);
    }

    // Title of the current music and the button's word for the next action.
    private void showState() {
        tv_music_title.setText(mMediaBinder.getTitle());
        btn_play.setText(mMediaBinder.isPlaying() ? R.string.mine_pause : R.string.mine_play);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMediaBinder = (MediaService.MediaBinder) service;
            showState();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMediaBinder = null;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBind) {
            unbindService(connection);
        }
    }
}
