/*
 * Plays the list of audio tracks passed in the intent with an IjkMediaPlayer, one track at a time,
 * and shows a spinning cover disc, a seek bar and a time-left label. A Handler message loop
 * refreshes these views once per second while the player reports playing, and stops rescheduling
 * itself once playback stops. Play, previous, next, the pop-up track list and track completion all
 * go through play(), which sets mCurPos and prepares that track asynchronously. isPrepare is true
 * between prepareAsync() and the prepared or error callback, and pause, resume and seek leave the
 * player untouched in that window. Three statistics requests are sent: one when a track is
 * prepared and playing, one after half of a track has been heard, and listening intervals that are
 * opened and closed around pauses, drags, track changes and destroy.
 */
package com.dalnetro.skradio.activity.home;

import android.animation.ObjectAnimator;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.lib.image.GlideCircleTransform;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.sk.lib.base.BaseActivity;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.manage.UserManage;
import com.dalnetro.skradio.media.MusicSheetPopWindow;
import com.dalnetro.skradio.media.XBMusic;
import com.dalnetro.skradio.utils.NetworkUtils;
import com.dalnetro.skradio.utils.RxSchedulers;
import com.dalnetro.skradio.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import timber.log.Timber;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * @describe:播放界面
 */
public class XiaoBingMusicPlayActivity extends BaseActivity {


    //播放进度更新消息
    private static final int MES_TIME = 1;

    /**
     * Views are bound in find() and used by the tick loop, the click handlers and updateUI().
     */
    private TextView tv_tag, tv_music_name, tv_music_length, tv_music_remain;
    private ImageView img_record, iv_back;
    private Button btn_music_play, btn_music_previous, btn_music_next, btn_music_list;
    private SeekBar bar_play_time;
    /**
     * Rotates the cover image; it is built in setAnimations(), so the tick loop relies on it
     * existing.
     */
    private ObjectAnimator discAnimation;
    private MusicSheetPopWindow musicSheetPopWindow;

    /**
     * Becomes null after a playback error or onDestroy(), which is why most callers check it
     * first.
     */
    private IjkMediaPlayer mMediaPlayer;

    private MyUserInfo myUserInfo;
    /**
     * Replaced in prepare() by the list from the intent extra "XBMusic"; mCurPos indexes into it.
     */
    private ArrayList<XBMusic> mMusicList = new ArrayList<>();
    private int mCurPos = 0;
    /**
     * True while a track is being prepared; pauseNResumeMedia() and seekTo() only touch the player
     * when it is false.
     */
    private boolean isPrepare;
    /**
     * Set while the finger is on the seek bar, so the tick loop does not move the thumb under the
     * user.
     */
    private boolean isTrackingTouch = false;
    /**
     * Holds every statistics request so onDestroy() can cancel those still pending.
     */
    private CompositeDisposable mSubscriptions = new CompositeDisposable();

    //当前进度条更新
    private int startProgressPosition, totalDuration;
    //小冰统计
    private long xbStartTime = -1;

    /**
     * Created on the thread that builds the activity, so ticks run there and may touch views. Each
     * MES_TIME tick reschedules the next one only while the player is playing.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message Msg) {
            switch (Msg.what) {
                case MES_TIME:
                    if (null != mMediaPlayer) {

                        if (mMediaPlayer.isPlaying()) {
                            long duration = mMediaPlayer.getDuration();
                            long progress = mMediaPlayer.getCurrentPosition();

                            // Milliseconds actually heard: the sum of earlier stretches plus the
                            // current one since the last seek. For example, playing 0 to 30000,
                            // dragging to 120000 and reaching 150000 gives 30000 + 150000 - 120000
                            // = 60000, still under half of a 200000 track.
                            long temp = totalDuration + progress - startProgressPosition;
                            if (temp >= duration / 2) {
                                dalnetroStatistics();//超过一半才开始统计
                                // Pushes the sum 10000000 below zero, so the half-way report
                                // cannot fire again for this track unless it is 20000000 ms or
                                // longer; play() puts it back to 0.
                                totalDuration = -10000000;
                            }
                            tv_music_length.setText(Resolve.getStrTime((int) (duration - progress)));
                            // The bar range is the track length in milliseconds, so bar progress
                            // and seekTo() use the same unit.
                            bar_play_time.setMax((int) duration);
                            // While the user drags, the thumb stays where the finger put it.
                            if (!isTrackingTouch) bar_play_time.setProgress((int) progress);

                            btn_music_play.setSelected(true);

                            // Starts the disc again if a pause or prepare left it stopped.
                            if (!discAnimation.isStarted()) {
                                playAnimation();
                            }
                            //每隔1秒钟变换一次
                            mHandler.sendEmptyMessageDelayed(MES_TIME, 1 * 1000);

                        } else {
                            // When playback has stopped, no further tick is posted, so the loop
                            // stays idle until a resume, a seek or onPrepared sends MES_TIME
                            // again.
                            if (discAnimation.isRunning()) {
                                stopAnimation();
                                btn_music_play.setSelected(false);
                            }
                        }
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected int inflateLayoutId() {
        return R.layout.activity_xiaobing_musicplay;
    }

    @Override
    protected void prepare() {
        myUserInfo = UserManage.getUserManage().getUser();
        // The extras must carry this list; the first track, at mCurPos 0, is prepared straight
        // away.
        mMusicList = (ArrayList<XBMusic>) getIntent().getExtras().getSerializable("XBMusic");
        isPrepare = false;
        initMediaPlayer();
        play(mCurPos);
    }

    @Override
    protected void find() {
        img_record = (ImageView) findViewById(R.id.img_record);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        tv_music_name = (TextView) findViewById(R.id.tv_music_name);
        tv_music_length = (TextView) findViewById(R.id.tv_music_length);
        tv_music_remain = (TextView) findViewById(R.id.tv_music_remain);
        btn_music_play = (Button) findViewById(R.id.btn_music_play);
        btn_music_previous = (Button) findViewById(R.id.btn_music_previous);
        btn_music_next = (Button) findViewById(R.id.btn_music_next);
        btn_music_list = (Button) findViewById(R.id.btn_music_list);
        bar_play_time = (SeekBar) findViewById(R.id.bar_play_time);
    }

    @Override
    protected void init() {
        iv_back.setOnClickListener(view -> finish());

        btn_music_play.setOnClickListener(mListener);
        btn_music_previous.setOnClickListener(mListener);
        btn_music_next.setOnClickListener(mListener);
        btn_music_list.setOnClickListener(mListener);
        bar_play_time.setOnSeekBarChangeListener(seekBarChangeListener);

        setAnimations();
        updateUI();
    }

    /**
     * 点击事件
     */
    private NoDoubleClickListener mListener = new NoDoubleClickListener() {
        @Override
        public void click(View v) {
            switch (v.getId()) {
                case R.id.btn_music_play:
                    onPlayClick();
                    break;
                case R.id.btn_music_previous:
                    playPreviousMusic();
                    break;
                case R.id.btn_music_next:
                    playNextMusic();
                    break;
                case R.id.btn_music_list:
                    onPlayListClick(btn_music_list);
                    break;

            }
        }
    };


    private void onPlayClick() {
        pauseNResumeMedia();
    }

    private void onPlayListClick(View view) {
        if (null != mMediaPlayer) {
            if (null == musicSheetPopWindow) {
                // The pop-up is built once with the list and the current index; later openings
                // only move its highlighted position.
                musicSheetPopWindow = new MusicSheetPopWindow(getApplicationContext(), mMusicList, mCurPos);
                musicSheetPopWindow.setOnMusicSheetItemListener(position -> {
                    play(position);
                    musicSheetPopWindow.dismiss();
                });
                musicSheetPopWindow.initTitle("小冰姐姐讲故事");
            } else {
                musicSheetPopWindow.setPosition(mCurPos);
            }
            musicSheetPopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the statistics requests that are still pending when the screen goes away, but
        // not the last duration report, which the stop below queues after it.
        mSubscriptions.clear();
        stopXiaobingStatistics();
        if (null != mMediaPlayer) {
            // The player is released and set to null so the null checks in the tick loop and click
            // handlers skip it.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void setAnimations() {
        // One full turn every 20 seconds at a constant speed, repeating without end (-1 is an
        // infinite repeat count).
        discAnimation = ObjectAnimator.ofFloat(img_record, "rotation", 0.0F, 360.0F);
        discAnimation.setDuration(20000);
        discAnimation.setInterpolator(new LinearInterpolator());
        discAnimation.setRepeatCount(-1);
    }

    private void playAnimation() {
        discAnimation.start();
    }

    private void stopAnimation() {
        if (discAnimation != null && discAnimation.isRunning()) {
            discAnimation.cancel();
            // cancel() leaves the last angle in place; restarting from that angle to that angle
            // plus 360 resumes the disc where it stopped instead of snapping back to 0.
            float valueAvatar = (float) discAnimation.getAnimatedValue();
            discAnimation.setFloatValues(valueAvatar, valueAvatar + 360.0F);
        }
    }


    private void updateUI() {
        // With a null or empty list the views keep their layout defaults; otherwise they show the
        // name, round cover and duration text of the track at mCurPos.
        if (null != mMusicList && mMusicList.size() > 0) {
            tv_tag.setText("【睡前故事】");
            tv_music_name.setText(mMusicList.get(mCurPos).getMusicName());
            Glide.with(this).load(mMusicList.get(mCurPos).getIcon())
                    .transform(new GlideCircleTransform(this))
                    .placeholder(R.drawable.play_music_disk_circle)
                    .into(img_record);
            tv_music_remain.setText(mMusicList.get(mCurPos).getDuration());
        }
    }

    /**
     * Drops the failed player and builds a fresh one, but does not start a track again; the user
     * has to pick one.
     */
    private final class ErrorListener implements IMediaPlayer.OnErrorListener {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            isPrepare = false;
            // Cleared first so the tick loop, pause and seek see no player while the replacement
            // is being made.
            mMediaPlayer = null;
            if (!NetworkUtils.isConnected()) {
                ToastUtil.showShort("当前网络不可用，请检查后重试！");
            }

            // Runs the reset and release of the failed instance off the calling thread;
            // initMediaPlayer() then assigns the new player from that thread.
            new Thread(() -> {
                iMediaPlayer.reset();
                iMediaPlayer.release();
                initMediaPlayer();
            }).start();
            // Returning true reports the error as handled.
            return true;
        }
    }


    /**
     * 初始化播放器
     */
    private void initMediaPlayer() {
        // On completion the index is increased and wrapped: with 3 tracks, finishing index 2 makes
        // mCurPos 3, and 3 % 3 plays index 0.
        mMediaPlayer = new IjkMediaPlayer();
        // 播放完成事件的监听
        mMediaPlayer.setOnCompletionListener(mediaPlayer -> play(++mCurPos % mMusicList.size()));
    }

    /**
     * 播放歌曲
     *
     * @param pos
     */
    private void play(int pos) {
        // Each call reuses the same player: reset, point it at the track URL, attach the listeners
        // and prepare asynchronously. Playback itself starts in preparedListener.
        mCurPos = pos;
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            Timber.e("正在播放：" + mMusicList.get(mCurPos).getMusicUrl());
            mMediaPlayer.setDataSource(mMusicList.get(mCurPos).getMusicUrl());
            mMediaPlayer.setOnPreparedListener(preparedListener);
            mMediaPlayer.setOnErrorListener(new ErrorListener());
            // Set before prepareAsync() so a tap or drag during preparation cannot act on the
            // player.
            isPrepare = true;
            mMediaPlayer.prepareAsync();

            // Restarts the half-way play count for the new track.
            startProgressPosition = 0;
            totalDuration = 0;

        } catch (Exception ex) {
            ToastUtil.showShort(R.string.data_exception);
        }
    }

    /**
     * 暂停/播放
     */
    private void pauseNResumeMedia() {
        if (null == mMediaPlayer)
            return;
        if (mMediaPlayer.isPlaying()) {
            // Stops the tick loop, even during preparation, when the player is not yet paused.
            mHandler.removeMessages(MES_TIME);
            // During preparation a tap only changes the tick loop; pausing, the disc and the
            // statistics interval are left alone.
            if (!isPrepare) {
                mMediaPlayer.pause();
                stopAnimation();
                btn_music_play.setSelected(false);
                stopXiaobingStatistics();
            }
        } else {
            // Restarts the tick loop, which refreshes views and the disc on its own once the
            // player plays.
            mHandler.sendEmptyMessage(MES_TIME);
            if (!isPrepare) {
                mMediaPlayer.start();
                playAnimation();
                btn_music_play.setSelected(true);
                startXiaobingStatistics();
            }
        }
    }

    /**
     * 上一首播放
     */
    private void playPreviousMusic() {
        if (mMusicList != null && mMusicList.size() != 0) {
            // Wraps around: with 5 tracks, previous from index 0 goes to index 4.
            if (mCurPos == 0) {
                mCurPos = mMusicList.size() - 1;
            } else {
                --mCurPos;
            }
        }
        play(mCurPos);
    }

    /**
     * 下一首播放
     */
    private void playNextMusic() {
        if (mMusicList != null && mMusicList.size() != 0) {
            // Wraps around: with 5 tracks, next from index 4 goes to index 0.
            if (mCurPos == mMusicList.size() - 1) {
                mCurPos = 0;
            } else {
                ++mCurPos;
            }
        }
        play(mCurPos);
    }

    /**
     * 拖动
     *
     * @param progress
     */
    private void seekTo(int progress) {
        // The pending tick is removed before the check, so during preparation a seek leaves the
        // loop stopped until onPrepared restarts it.
        mHandler.removeMessages(MES_TIME);
        if (mMediaPlayer == null || isPrepare) {
            return;
        }
        mMediaPlayer.seekTo(progress);
        mHandler.sendEmptyMessage(MES_TIME);
    }


    /**
     * IJK准备完成回调
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Preparation is over, so pause, resume and seek may act on the player again.
            isPrepare = false;

            mHandler.sendEmptyMessage(MES_TIME);//开始送消息,用于更新播放进度
            // The statistics, start and view refresh below run only if the player already reports
            // playing at this point.
            if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
                // Closes any interval still open from the previous track before opening one for
                // this track.
                stopXiaobingStatistics();
                startXiaobingStatistics();//防止接收两次小冰统计

                // Signed-in users report their user id; otherwise the device's ANDROID_ID joined
                // with Build.SERIAL is sent.
                String uid = myUserInfo != null ? myUserInfo.getUserid() : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + android.os.Build.SERIAL;
                Disposable d = APIService.getInstance().apis.inst_statistics(
                        uid,
                        mMusicList.get(mCurPos).getRid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> {
                            //什么都不处理
                        }, RxSchedulers::processRequestException);
                mSubscriptions.add(d);

                // Calls start() and refreshes the views for the track at mCurPos.
                mMediaPlayer.start();
                updateUI();
            }

        }
    };

    /**
     * seekbar 监听事件
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //progress是seekbar的进度值，用户设置value值
            if (fromUser) {
                // Only drags by the user refresh the label here, using the player's current
                // position and duration.
                if (null != mMediaPlayer) {
                    tv_music_length.setText(Resolve.getStrTime((int) (mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition())));
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //用户通过拖动方式来改变进度条的时候，手指触摸seekbar,开始拖动
            stopXiaobingStatistics();//小冰统计的开始和结束记录需要在拖动后收听的时间
            // Before the drag, the stretch played since the last seek start is added to
            // totalDuration and the open listening interval is reported.
            isTrackingTouch = true;

            //快进统计处理
            if (null != mMediaPlayer)
                totalDuration += (mMediaPlayer.getCurrentPosition() - startProgressPosition);

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //当拖动结束的时候，手指离开了seekbar
            startXiaobingStatistics();
            isTrackingTouch = false;

            // Seeks to the bar value in milliseconds, then records it as the start of the next
            // counted stretch.
            seekTo(seekBar.getProgress());
            startProgressPosition = seekBar.getProgress();//记录拖动后的起始进度
        }
    };


    /****************************
     * 统计方法
     ****************************/
    private void startXiaobingStatistics() {
        // Stores the start time in whole seconds since the epoch; it stays unset while there is no
        // player.
        if (null != mMediaPlayer)
            xbStartTime = System.currentTimeMillis() / 1000;
    }

    private void stopXiaobingStatistics() {
        // Reports only an interval that is open, sending its start and end in seconds with the
        // current track's rid.
        if (null != mMediaPlayer && xbStartTime != -1) {
            String uid = myUserInfo != null ? myUserInfo.getUserid() : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + android.os.Build.SERIAL;
            Disposable d = APIService.getInstance().apis.inst_duration(
                    uid,
                    xbStartTime, System.currentTimeMillis() / 1000, mMusicList.get(mCurPos).getRid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(data -> {
                        //什么都不处理
                    }, RxSchedulers::processRequestException);
            mSubscriptions.add(d);
        }
        // Always marks the interval closed, so a second stop without a start sends nothing.
        xbStartTime = -1;
    }

    /**
     * 上报播放统计
     */
    private void dalnetroStatistics() {
        // Sends the play report with the user id, the track's audio type, the platform string and
        // its rid. The reply is ignored and errors go to processRequestException.
        Disposable d = APIService.getInstance().apis.statistics(
                UserManage.getUserManage().getUserId(),
                mMusicList.get(mCurPos).getAudiotype(),
                "android",
                mMusicList.get(mCurPos).getRid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    //什么都不处理
                }, RxSchedulers::processRequestException);
        mSubscriptions.add(d);
    }

}
