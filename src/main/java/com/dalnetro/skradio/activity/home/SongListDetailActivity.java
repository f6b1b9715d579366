/*
 * Shows one song list, named by the intent extra, and loads its details and songs page by page
 * through ListViewLoadHelper. That helper is given this activity as the listener whose loadData
 * fills the header, the musics list and the adapter. onCreate binds to MediaService, and the
 * binder's media callbacks then drive the play and pause icons, the progress loop in handleMessage
 * and which row the adapter marks as playing. isSetMusic records that this list was handed to the
 * service, either from this screen or earlier through the static MediaService.songListId match,
 * and it gates all play-state UI. Collect, like and share actions call the server and update
 * songListDetail and the on-screen counts in place.
 */
package com.dalnetro.skradio.activity.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.bumptech.glide.Glide;
import android.graphics.drawable.Drawable;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.opensource.lib.image.GlideRoundTransform;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.activity.music.PlayMusicActivity;
import com.dalnetro.skradio.adapter.home.SongListDetailAdapter;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.data.result.Result;
import com.dalnetro.skradio.data.result.SongListDetail;
import com.dalnetro.skradio.extend.BlurTransformation;
import com.dalnetro.skradio.extend.dialog.AppMarketDialog;
import com.dalnetro.skradio.extend.dialog.ShareDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.extend.listen.OnMediaChangeListener;
import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.extend.service.MediaService;
import com.dalnetro.skradio.extend.toast.GetIntegralToast;
import com.dalnetro.skradio.manage.RequestModel;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.ui.login.MsgLoginActivity;
import com.dalnetro.skradio.utils.ListViewLoadHelper;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;
import com.dalnetro.skradio.widget.CircleProgressBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callback roles. loadData and notMore serve the list helper, the
 * OnMediaChangeListener methods receive player events, handleMessage runs the progress loop and
 * shareClick receives the chosen share platform.
 */
public class SongListDetailActivity extends BaseActivity implements ListViewLoadHelper.LoadDataListener,
        OnMediaChangeListener, Handler.Callback, ShareDialog.ShareClickListen {

    private ImageView iv_cover, iv_bg, iv_play, iv_pause;

    private CircleProgressBar pb_progress;

    private TextView tv_song_list_name, tv_intro, tv_collection, tv_song_count, tv_heart;

    private RecyclerView rv_list;

    private SwipeRefreshLayout srl_refresh;

    private FrameLayout fl_play_state;

    private AppBarLayout app_bar;

    private CollapsingToolbarLayout toolbar_layout;

    /**
     * Song list id read from the SONG_LIST_ID extra. It is sent with every request, passed to the
     * service as the list id in setData, and compared with MediaService.songListId to detect that
     * this list is the one already playing.
     */
    private String id;

    /**
     * Becomes true when this list is loaded into the service, from the play button or
     * itemPlayClick, or when loadData finds it already playing. Until then onMediaPlay,
     * onMediaPause, onMediaStart and onCollection leave the icons and rows alone.
     */
    private boolean isSetMusic;

    private ListViewLoadHelper listViewLoadHelper;

    private SongListDetail songListDetail;

    /**
     * Songs from every loaded page in order. Page 1 clears it first. It is copied into a new
     * ArrayList before setData, so pages appended later do not change the list already given to
     * the service.
     */
    private ArrayList<Music> musics;

    /**
     * Built once, on the first successful load, and then reused. Its currentPosition is treated as
     * "no row marked" whenever it is negative.
     */
    private SongListDetailAdapter songListDetailAdapter;

    /**
     * Result of bindService. disconnect unbinds only while this is true and then clears it, so a
     * second call does nothing.
     */
    private boolean isBind;

    /**
     * Null until onServiceConnected runs. The play button and itemPlayClick return early while it
     * is still null.
     */
    public MediaService.MediaBinder mMediaBinder;


    /**
     * One handler for the collect, like and play-state views. Collect and like first require a
     * logged-in user; otherwise the login screen opens and nothing is sent.
     */
    private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            if (v.getId() == R.id.tv_collection || v.getId() == R.id.tv_heart) {
                if (!UserManage.getUserManage().isLogin()) {
                    startActivity(new Intent(SongListDetailActivity.this, MsgLoginActivity.class));
                    return;
                }
            }

            switch (v.getId()) {
                case R.id.tv_collection: {
                    // The action code follows the button's selected state: 2 when the list is
                    // already collected, which asks to cancel, and 1 otherwise.
                    APIService.getInstance().apis.songListCollect(
                            UserManage.getUserManage().getUserId(),
                            id,
                            tv_collection.isSelected() ? 2 : 1)
                            .compose(RxSchedulers.<Result>compose())
                            .compose(SongListDetailActivity.this.<Result>bindToLifecycle())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(@NonNull Disposable disposable) throws Exception {
                                }
                            })
                            .subscribe(new ResponseSubscriber<Result>() {
                                @Override
                                public void onNext(@NonNull Result result) {
                                    super.onNext(result);
                                    // Ack 1 means collected and ack 2 means cancelled, and the
                                    // string count is adjusted locally instead of reloaded. For
                                    // example, a count of "12" becomes "13" after collecting or
                                    // "11" after cancelling. Any other ack changes nothing and
                                    // shows a failure toast.
                                    if (result.getAck() == 1) {
                                        songListDetail.setCollect(1);
                                        songListDetail.setCollect_count(
                                                "" + (Integer.parseInt(songListDetail.getCollect_count()) + 1));
                                        tv_collection.setText(songListDetail.getCollect_count());
                                        tv_collection.setSelected(true);
                                        ToastUtil.showCustomToast(R.string.collection_success, 1000);
                                        HashMap<String, String> eventMap = new HashMap<>();
                                        eventMap.put("收藏数", "收藏数");
                                        MobclickAgent.onEventValue(SongListDetailActivity.this, "song_list", eventMap, 1);
                                    } else if (result.getAck() == 2) {
                                        songListDetail.setCollect(0);
                                        songListDetail.setCollect_count(
                                                "" + (Integer.parseInt(songListDetail.getCollect_count()) - 1));
                                        tv_collection.setText(songListDetail.getCollect_count());
                                        tv_collection.setSelected(false);
                                        ToastUtil.showCustomToast(R.string.cancel_collection_success, 1000);
                                    } else {
                                        ToastUtil.showCustomToast(R.string.handle_fail, 1000);
                                    }
                                }
                            });
                }
                break;
                case R.id.tv_heart: {
                    // The like request needs the loaded detail's id, so a tap before the first
                    // successful load is ignored.
                    if (songListDetail == null)
                        return;
                    APIService.getInstance().apis.songListLike(
                            UserManage.getUserManage().getUserId(),
                            songListDetail.getId())
                            .compose(RxSchedulers.<Result>compose())
                            .compose(SongListDetailActivity.this.<Result>bindToLifecycle())
                            .doOnSubscribe(new Consumer<Disposable>() {
                                @Override
                                public void accept(@NonNull Disposable disposable) throws Exception {
                                }
                            })
                            .subscribe(new ResponseSubscriber<Result>() {
                                @Override
                                public void onNext(@NonNull Result result) {
                                    super.onNext(result);
                                    // A like cannot be undone here: success raises the count by
                                    // one and disables the heart. Any other ack is reported as
                                    // already liked.
                                    if (result.getAck() == 1) {
                                        songListDetail.setLike(1);
                                        songListDetail.setLike_count(
                                                "" + (Integer.parseInt(songListDetail.getLike_count()) + 1));
                                        tv_heart.setText(songListDetail.getLike_count());
                                        tv_heart.setEnabled(false);
                                        tv_heart.setSelected(true);
                                    } else {
                                        ToastUtil.showShort(SongListDetailActivity.this, R.string.already_like_);
                                    }
                                }
                            });
                }
                break;
                case R.id.fl_play_state: {
                    // Needs both loaded songs and a connected service before it can play.
                    if (musics == null || mMediaBinder == null)
                        return;

                    // Once this list is in the service, the button only toggles pause and resume.
                    // The first press stops whatever was playing, hands over a copy of all loaded
                    // songs, plays song 0 and marks row 0.
                    if (isSetMusic) {
                        if (mMediaBinder.isPlaying()) {
                            mMediaBinder.pause();
                        } else {
                            mMediaBinder.start();
                        }
                    } else {
                        mMediaBinder.stop();
                        final List<Music> musicList = new ArrayList<>();
                        musicList.addAll(musics);
                        isSetMusic = true;
                        mMediaBinder.setData(musicList, 0, id);
                        mMediaBinder.play(0);
                        switchPlayItem(0);
                    }
                }
                break;
            }
        }
    };


    /**
     * Intent extra key that callers use to pass the song list id.
     */
    public static final String SONG_LIST_ID = "song_list_id";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list_detail);

        initToolbar(getString(R.string.song_list_detail), true, null);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        tv_song_list_name = (TextView) findViewById(R.id.tv_song_list_name);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_collection = (TextView) findViewById(R.id.tv_collection);
        tv_heart = (TextView) findViewById(R.id.tv_heart);
        tv_song_count = (TextView) findViewById(R.id.tv_song_count);
        rv_list = (RecyclerView) findViewById(R.id.rv_list);
        srl_refresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        app_bar = (AppBarLayout) findViewById(R.id.app_bar);
        fl_play_state = (FrameLayout) findViewById(R.id.fl_play_state);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        pb_progress = (CircleProgressBar) findViewById(R.id.pb_progress);
        iv_pause = (ImageView) findViewById(R.id.iv_pause);
        toolbar_layout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

        // Created before binding or loading starts, because media callbacks and loadData post
        // progress messages to it. This activity is its callback.
        handler = new Handler(this);
        id = getIntent().getStringExtra(SONG_LIST_ID);
        // With no id the screen closes at once. No service binding and no load happen, so
        // onDestroy finds isBind false and mMediaBinder null.
        if (id == null) {
            ToastUtil.showShort(this, R.string.data_exception);
            finish();
        } else {
            rv_list.setLayoutManager(new LinearLayoutManager(this));

            app_bar.addOnOffsetChangedListener(onOffsetChangedListener);
            srl_refresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.main_color));
            listViewLoadHelper = new ListViewLoadHelper(rv_list, srl_refresh, this);

            tv_heart.setOnClickListener(noDoubleClickListener);
            tv_collection.setOnClickListener(noDoubleClickListener);
            fl_play_state.setOnClickListener(noDoubleClickListener);

            // Pull-to-refresh is turned off, so resumeLoad is the only start of loading here.
            srl_refresh.setEnabled(false);
            connect();
            if (id != null) listViewLoadHelper.resumeLoad();
        }
    }


    /**
     * Changes the title only on transitions. When fully expanded (offset 0) it shows the generic
     * detail title, and when fully collapsed it shows the list's name. For example, with a total
     * scroll range of 300, an offset of -300 counts as collapsed, while -150 is the idle middle
     * state and leaves the title unchanged.
     */
    private AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

        private int mCurrentState = STATE_IDLE;
        private static final int STATE_IDLE = 0;
        private static final int STATE_EXPANDED = 1;
        private static final int STATE_COLLAPSED = 2;

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset == 0) {
                if (mCurrentState != STATE_EXPANDED) {
                    setTitle(getString(R.string.song_list_detail));
                }
                mCurrentState = STATE_EXPANDED;
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                if (mCurrentState != STATE_COLLAPSED) {
                    // Before the details load there is no name to show, so the title stays as it
                    // was.
                    if (songListDetail != null)
                        setTitle(songListDetail.getPlay_title());
                }
                mCurrentState = STATE_COLLAPSED;
            } else {
                if (mCurrentState != STATE_IDLE) {
                    if (mCurrentState != STATE_EXPANDED) {
                    }
                }
                mCurrentState = STATE_IDLE;
            }
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menus go into the same bar. The playing indicator item is kept in the inherited
        // menu_play_music field.
        getMenuInflater().inflate(R.menu.menu_share_3, menu);
        getMenuInflater().inflate(R.menu.menu_music_white_playing, menu);
        menu_play_music = menu.findItem(R.id.menu_music_playing);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share_menu) {

            // The dialog is offered only once details exist, because shareClick reads
            // songListDetail without a null check.
            if (songListDetail != null) new ShareDialog(this, this).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void loadData() {
        // Requests the page the helper currently points at. Each successful page replaces
        // songListDetail and redraws the whole header, and its songs are appended to musics.
        APIService.getInstance().apis.songListDetail(
                id,
                UserManage.getUserManage().getUserId(),
                listViewLoadHelper.getPageNum())
                .compose(RxSchedulers.<Result<SongListDetail>>compose())
                .compose(SongListDetailActivity.this.<Result<SongListDetail>>bindToLifecycle())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new ResponseSubscriber<Result<SongListDetail>>() {
                    @Override
                    public void onNext(@NonNull Result<SongListDetail> songListDetailResult) {
                        super.onNext(songListDetailResult);
                        if (musics == null) musics = new ArrayList<>();
                        if (songListDetailResult.getAck() == 1) {
                            songListDetail = songListDetailResult.getData();
                            // Loads the same cover three times. A radius-50 blur goes into the
                            // background with a 1000 ms cross-fade, a rounded version goes into
                            // the cover view, and a radius-25 blur becomes the collapsing
                            // toolbar's scrim through a SimpleTarget.
                            Glide.with(SongListDetailActivity.this).load(songListDetail.getFrontcover())
                                    .transform(new BlurTransformation(SongListDetailActivity.this, 50))
                                    .transition(DrawableTransitionOptions.withCrossFade(1000))
                                    .into(iv_bg);
                            Glide.with(SongListDetailActivity.this).load(songListDetail.getFrontcover())
                                    .transform(new GlideRoundTransform(SongListDetailActivity.this))
                                    .into(iv_cover);
                            Glide.with(SongListDetailActivity.this).load(songListDetail.getFrontcover())
                                    .transform(new BlurTransformation(SongListDetailActivity.this, 25))
                                    .into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            toolbar_layout.setContentScrim(resource);
                                        }
                                    });
                            tv_song_list_name.setText(songListDetail.getPlay_title());
                            tv_intro.setText(songListDetail.getIntro());
                            tv_collection.setText(songListDetail.getCollect_count());
                            tv_heart.setText(songListDetail.getLike_count());
                            tv_collection.setSelected(songListDetail.getCollect() == 1);
                            tv_heart.setSelected(songListDetail.getLike() == 1);
                            // A list the user already liked shows the heart selected and not
                            // clickable, matching the state after a successful like.
                            tv_heart.setEnabled(songListDetail.getLike() != 1);
                            tv_song_count.setText(getString(R.string.song_list_count_, songListDetailResult.getCount()));

                            // Page 1 replaces the songs and later pages append to them, so
                            // reloading from page 1 does not duplicate rows.
                            if (listViewLoadHelper.getPageNum() == 1) musics.clear();
                            musics.addAll(songListDetailResult.getData().getSong_list());
                            if (songListDetailAdapter == null) {
                                songListDetailAdapter = new SongListDetailAdapter(SongListDetailActivity.this, musics);
                                // Restores the play state when the service is already playing this
                                // list and the saved position is within the loaded songs. For
                                // example, position 3 with 10 songs marks row 3, starts the
                                // progress loop and shows the pause icon; with only 3 songs loaded
                                // nothing is restored.
                                if (id.equals(MediaService.songListId) && musics.size() > MediaService.songListPosition) {
                                    isSetMusic = true;
                                    songListDetailAdapter.currentPosition = MediaService.songListPosition;
                                    handler.sendEmptyMessageDelayed(0, 1000);
                                    iv_play.setVisibility(View.INVISIBLE);
                                    iv_pause.setVisibility(View.VISIBLE);
                                    pb_progress.setVisibility(View.VISIBLE);
                                    songListDetailAdapter.setPlayState2(MediaService.songListPosition, true);
                                }
                                rv_list.setAdapter(songListDetailAdapter);
                            } else {
                                // On later pages the adapter already exists. Either the service's
                                // row is marked again, or the data is refreshed and the row this
                                // screen last marked is marked again.
                                if (id.equals(MediaService.songListId) && musics.size() > MediaService.songListPosition) {
                                    songListDetailAdapter.setPlayState(MediaService.songListPosition, true);
                                } else {
                                    songListDetailAdapter.notifyDataSetChanged();
                                    if (songListDetailAdapter.currentPosition != -1)
                                        switchPlayItem(songListDetailAdapter.currentPosition);
                                }
                            }
                        } else {
                            // A non-1 ack leaves the current data and adapter unchanged.
                            ToastUtil.showShort(SongListDetailActivity.this, R.string.not_data);
                        }

                        // The refresh indicator is stopped on success and on error alike.
                        srl_refresh.setRefreshing(false);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        srl_refresh.setRefreshing(false);
                    }
                });
    }

    @Override
    public void notMore() {
        ToastUtil.showCustomToast(R.string.not_more, 700);
    }


    /**
     * Registers this activity for media events as soon as the binder arrives, and removes it when
     * the service disconnects.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMediaBinder.removeOnMediaChangeListener(SongListDetailActivity.this);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mMediaBinder = (MediaService.MediaBinder) service;
            mMediaBinder.addOnMediaChangeListener(SongListDetailActivity.this);
        }
    };


    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if it is not already running. Only
     * onCreate calls this, and only when an id is present.
     */
    private void connect() {
        Intent intent = new Intent(this, MediaService.class);
        isBind = bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    private void disconnect() {
        if (isBind) {
            unbindService(mConnection);
            isBind = false;
        }
    }


    /**
     * Replaces the service's queue with a copy of all loaded songs, starting at the given row,
     * then opens the player screen, records an analytics event and marks the row. It does nothing
     * until the service has connected.
     */
    public void itemPlayClick(int position) {
        if (mMediaBinder == null) return;

        mMediaBinder.stop();

        final List<Music> musicList = new ArrayList<>();
        musicList.addAll(musics);
        isSetMusic = true;
        mMediaBinder.setData(musicList, position, id);
        mMediaBinder.play(position);

        startActivity(new Intent(this, PlayMusicActivity.class));
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("跳转音乐播放渠道", "歌单详情跳转");
        MobclickAgent.onEventValue(this, "play_music_page", eventMap, 1);
        switchPlayItem(position);
    }


    /**
     * Starts the one-second progress loop and shows the pause icon, but only for a list this
     * screen has handed to the service.
     */
    @Override
    public void onMediaPlay() {
        super.setAnimation();
        if (isSetMusic) {
            handler.sendEmptyMessageDelayed(0, 1000);
            iv_play.setVisibility(View.INVISIBLE);
            iv_pause.setVisibility(View.VISIBLE);
            pb_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the progress loop, unmarks the current row and shows the play icon again. The base
     * animation is updated whether or not this list is the one playing.
     */
    @Override
    public void onMediaPause() {
        if (isSetMusic) {
            if (songListDetailAdapter != null && songListDetailAdapter.currentPosition > -1)
                songListDetailAdapter.setPlayState(songListDetailAdapter.currentPosition, false);
            handler.removeMessages(0);
            iv_play.setVisibility(View.VISIBLE);
            iv_pause.setVisibility(View.INVISIBLE);
            pb_progress.setVisibility(View.INVISIBLE);
        }
        super.setAnimation();
    }

    @Override
    public void onMediaStop() {
    }

    @Override
    public void onMediaCompletion() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onStopTime() {
    }

    /**
     * Moves the marked row to the next song, wrapping at the end. For example, row 9 of 10 songs
     * moves to row 0.
     */
    @Override
    public void onCollection() {
        if (isSetMusic && songListDetailAdapter != null)
            switchPlayItem((songListDetailAdapter.currentPosition + 1) % musics.size());

        setAnimation(true);
    }

    /**
     * Same as onMediaPlay, but it also marks the current row as playing again, which undoes the
     * unmarking done by onMediaPause.
     */
    @Override
    public void onMediaStart() {
        super.setAnimation();
        if (isSetMusic) {
            handler.sendEmptyMessageDelayed(0, 1000);
            iv_play.setVisibility(View.INVISIBLE);
            iv_pause.setVisibility(View.VISIBLE);
            pb_progress.setVisibility(View.VISIBLE);
            if (songListDetailAdapter != null && songListDetailAdapter.currentPosition > -1)
                songListDetailAdapter.setPlayState(songListDetailAdapter.currentPosition, true);
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the progress loop, removes the media listener and releases the binding before the
        // base class tears down. With BIND_AUTO_CREATE, the service can stop if nothing else holds
        // or started it.
        handler.removeMessages(0);
        if (mMediaBinder != null)
            mMediaBinder.removeOnMediaChangeListener(this);
        disconnect();
        super.onDestroy();
    }

    /**
     * Unmarks the old row, marks the new one and remembers it. The position is also written to the
     * static MediaService.songListPosition, which the next loadData for this list reads to restore
     * the playing row. That field is written even when no adapter exists yet.
     */
    private void switchPlayItem(int position) {
        if (songListDetailAdapter != null && songListDetailAdapter.currentPosition >= 0)
            songListDetailAdapter.setPlayState(songListDetailAdapter.currentPosition, false);
        if (songListDetailAdapter != null) {
            songListDetailAdapter.setPlayState(position, true);
            songListDetailAdapter.currentPosition = position;
        }

        MediaService.songListPosition = position;
    }


    /**
     * Carries what==0 messages for the progress loop. It is assigned in onCreate before anything
     * posts to it.
     */
    private Handler handler;

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 is handled. Returning false lets the Handler's own handleMessage run as
        // well, which does nothing for a plain Handler.
        if (msg.what == 0) {
            // Percent played, using float division so short positions don't truncate to 0. For
            // example, 30000 ms of 120000 ms gives 25. The message then re-posts itself every
            // second, and only removeMessages(0) in onMediaPause or onDestroy ends the loop.
            pb_progress.setProgress((int) ((float) mMediaBinder.getCurrentPosition() / mMediaBinder.getDuration() * 100));
            handler.sendEmptyMessageDelayed(0, 1000);
        }
        return false;
    }


    /**
     * Uses the app logo as the thumbnail when the cover URL is blank, and the cover image
     * otherwise. The share is a web link to the list's share_url, titled with the list name and
     * described by its intro; umShareListener reports the outcome.
     */
    @Override
    public void shareClick(SHARE_MEDIA share_media) {
        UMImage mImage = null;
        if (StringUtils.isBlank(songListDetail.getFrontcover())) {
            mImage = new UMImage(this.getApplicationContext(), R.mipmap.logo);
        } else {
            mImage = new UMImage(this.getApplicationContext(), songListDetail.getFrontcover());
        }
        UMWeb umWeb = new UMWeb(songListDetail.getShare_url());
        umWeb.setTitle(songListDetail.getPlay_title());
        umWeb.setDescription(songListDetail.getIntro());
        umWeb.setThumb(mImage);

        new ShareAction(this)
                .setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(umWeb)
                .share();
    }

    /**
     * Reacts to the outcome of a share started in shareClick.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShort(SongListDetailActivity.this, " 分享成功啦");
            // Points are requested for a WeChat Moments share whatever the login state, and for a
            // QZONE share only when logged in. Other platforms request none.
            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE || (platform == SHARE_MEDIA.QZONE && UserManage.getUserManage().isLogin())) {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", UserManage.getUserManage().getUserId());
                map.put("type", "4");
                RequestModel.requestPost(Interface.ADD_POINTS, map, new RequestCallback() {
                    @Override
                    public void onSuccess(String response, int id) {
                        try {
                            // Parses the points reply. With ack 1, a nonzero points value shows
                            // the points toast and a nonzero task shows the app-market dialog. A
                            // missing key makes getInt throw, and the empty catch then skips
                            // everything after it: if "points" is absent, neither the toast nor
                            // the dialog appears.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("ack") == 1) {
                                int points = jsonObject.getInt("points");
                                if (points != 0) {
                                    new GetIntegralToast(SongListDetailActivity.this, points).show();
                                }
                                if (jsonObject.getInt("task") != 0) {
                                    new AppMarketDialog(SongListDetailActivity.this).show();
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onFail(int id, int errCode, String errMsg) {

                    }

                });
            }
            // The share analytics event is recorded for every successful share, whatever the
            // platform or login state.
            HashMap<String, String> eventMap = new HashMap<>();
            eventMap.put("分享数", "分享数");
            MobclickAgent.onEventValue(SongListDetailActivity.this, "song_list", eventMap, 1);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Shows a failure toast and logs the error message when one is given.
            ToastUtil.showShort(SongListDetailActivity.this, " 分享失败啦，请重试");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort(SongListDetailActivity.this, " 分享取消了");
        }
    };
}
