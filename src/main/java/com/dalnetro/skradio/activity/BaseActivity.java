/*
 * Base activity that builds its screen in onCreate and can optionally show a music-playing menu
 * item. Unless isButterKnife was set first, onCreate sets the layout from returnContentId and then
 * calls find and init, which subclasses override. initToolbar wires the toolbar title and
 * navigation and records the music flag. When that flag is true, it binds MediaService. The
 * connection callback stores the binder and posts MediaServiceBinderEvent. That same flag decides
 * whether the options menu shows the playing item, whether its icon animation follows the binder's
 * playing state, and whether the menu item opens PlayMusicActivity. onResume and onPause report
 * page start and end to MobclickAgent under the class's simple name.
 */
package com.dalnetro.skradio.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.data.event.MediaServiceBinderEvent;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.service.MediaService;
import com.dalnetro.skradio.utils.ToastUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends RxAppCompatActivity {


    //ToolBar prefix
    private TextView tv_title;
    private Toolbar toolbar;

    //播动effect prefix
    private MediaService.MediaBinder mMediaBinder;
    public MenuItem menu_play_music;
    private boolean isBind;
    private boolean isConnection;

    /**
     * When true, onCreate skips setContentView, find and init, leaving the subclass to build its
     * own view.
     */
    private boolean isButterKnife = false;

    /**
     * Set only by initToolbar, so it stays false, with no binding and no menu item, unless a
     * subclass calls initToolbar with true.
     */
    private boolean musicIsVisibility;

    /**
     * Takes effect only if called before BaseActivity.onCreate runs, because onCreate reads the
     * flag once.
     */
    public void setIsButterKnife(boolean isButterKnife) {
        this.isButterKnife = isButterKnife;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isButterKnife) {
            // A return of 0 means no layout is set here, but find and init still run.
            if (returnContentId() != 0){
                setContentView(returnContentId());
            }
            find();
            init(savedInstanceState);
        }
        // Runs whether or not the isButterKnife path was taken.
        PushAgent.getInstance(this).onAppStart();
    }

    @LayoutRes
    public int returnContentId() {
        return 0;
    }

    public void find() {
    }

    public void init(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Returns null when the layout has no R.id.tool_bar, yet the service is still bound if
     * musicIsVisibility is true. A null listener makes the navigation button call finish().
     */
    public Toolbar initToolbar(String title, boolean musicIsVisibility, View.OnClickListener listener) {
        this.musicIsVisibility = musicIsVisibility;
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolbar != null) {
            tv_title = (TextView) toolbar.findViewById(R.id.tv_title);
            if (tv_title != null) {
                setTitle(title);
            }
            setSupportActionBar(toolbar);
            if (listener == null) {
                toolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        finish();
                    }
                });
            } else {
                toolbar.setNavigationOnClickListener(listener);
            }
        }
        if (musicIsVisibility) {
            Intent intent = new Intent(BaseActivity.this, MediaService.class);
            // The bindService result is kept so that onDestroy unbinds only a successful bind.
            isBind = bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
        }
        return toolbar;
    }

    public void setTitle(String title) {
        if (tv_title != null && title != null) {
            tv_title.setText(title);
        }
    }


    public MediaService.MediaBinder getmMediaBinder() {
        return mMediaBinder;
    }

    /**
     * Acts only while media is playing. True starts the icon animation and false stops it, so
     * focus changes pause and resume it. The cast assumes the menu icon is an AnimationDrawable.
     */
    public void setAnimation(boolean check) {
        if (musicIsVisibility) {
            if (mMediaBinder != null) {
                if (mMediaBinder.isPlaying()) {
                    if (menu_play_music != null) {
                        AnimationDrawable mAnimation = (AnimationDrawable) menu_play_music.getIcon();
                        if (check) {
                            mAnimation.start();
                        } else {
                            mAnimation.stop();
                        }

                    }
                }
            }
        }
    }

    /**
     * Unlike the overload, this one follows the binder: it starts the animation when playing and
     * stops it otherwise.
     */
    public void setAnimation() {
        if (musicIsVisibility) {
            if (mMediaBinder != null) {
                if (menu_play_music != null) {
                    AnimationDrawable mAnimation = (AnimationDrawable) menu_play_music.getIcon();
                    if (mMediaBinder.isPlaying()) {
                        mAnimation.start();
                    } else {
                        mAnimation.stop();
                    }
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Skipped until the service has connected, since setAnimation needs mMediaBinder.
        if (isConnection) {
            setAnimation(hasFocus);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isConnection = true;
            mMediaBinder = (MediaService.MediaBinder) service;
            // Tells EventBus subscribers that getmMediaBinder now returns a live binder.
            EventBus.getDefault().post(new MediaServiceBinderEvent());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing isBind as well means onDestroy will not call unbindService after a
            // disconnect.
            mMediaBinder = null;
            isConnection = false;
            isBind = false;
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        if (isBind) {
            unbindService(serviceConnection);
        }
    }

    /**
     * The playing item is inflated only when musicIsVisibility is true.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (musicIsVisibility) {
            getMenuInflater().inflate(R.menu.menu_music_playing, menu);
            menu_play_music = menu.findItem(R.id.menu_music_playing);
        }
        // Returning true when the music item is shown makes the menu display even if the
        // superclass returns false.
        return super.onCreateOptionsMenu(menu) || musicIsVisibility;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_music_playing:
                // A tap before the service connects is ignored, but it still counts as handled.
                if (mMediaBinder != null){
                    if (mMediaBinder.isMediaPlayerNull()){
                        ToastUtil.showShort(this, R.string.not_playing_music);
                    }else {
                        HashMap<String, String> eventMap = new HashMap<>();
                        eventMap.put("跳转音乐播放渠道", "右上角播放中跳转");
                        MobclickAgent.onEventValue(this, "play_music_page", eventMap, 1);

                        Intent intent = new Intent(getApplicationContext(), PlayMusicActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            default:
                // Items other than the playing item go to the superclass, and its result is
                // returned.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
