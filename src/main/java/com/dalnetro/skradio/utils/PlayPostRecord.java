/*
 * Plays one recorded post's audio with MediaPlayer and shows the remaining time in a TextView.
 * play starts the player and a Timer. While audio plays, the Timer messages the handler once a
 * second, and the handler writes duration minus position into the view. pause and stop cancel the
 * Timer. On completion, the full duration is written back and the registered OnCompletionListen is
 * called.
 */
package com.dalnetro.skradio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dalnetro.skradio.global.Resolve;

import java.util.Timer;
import java.util.TimerTask;

public class PlayPostRecord implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private Context context;
    private MediaPlayer mediaPlayer;
    private String recordPath;
    private TextView time;
    /**
     * A Timer or TimerTask cannot be reused after cancel, so cancleTimer sets both to null and
     * play creates new ones.
     */
    private Timer mTimer = new Timer();
    private MyTimerTask myTimerTask;
    private OnCompletionListen onCompletionListen;

    /**
     * Created without a Looper, so it runs on the thread that builds this object. That lets the
     * timer thread update the TextView through it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mediaPlayer == null) {
                return;
            }
            int position = mediaPlayer.getCurrentPosition();
            int duration = mediaPlayer.getDuration();
            // For example, a duration of 60000 ms at position 15000 shows
            // Resolve.getStrTime(45000); a duration of 0 or less leaves the text unchanged.
            if (duration > 0) {
                time.setText(Resolve.getStrTime(duration - position));
            }
        }
    };


    public PlayPostRecord(Context context, String recordPath, TextView time) {
        this.context = context;
        this.recordPath = recordPath;
        this.time = time;
        // MediaPlayer.create returns an already prepared player, so start needs no prepare step.
        mediaPlayer = MediaPlayer.create(context, Uri.parse(recordPath));
        mediaPlayer.setOnCompletionListener(this);
    }


    /**
     * 播放网络音频
     */
    public void playUrl() {
        try {
            if (mTimer == null) {
                mTimer = new Timer();
            }
            initTimerTask();
            mTimer.schedule(myTimerTask, 0, 1000);
            mediaPlayer.start();
        } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as playUrl but lets IllegalStateException and other runtime errors reach the
     * caller.
     */
    public void play() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        initTimerTask();
        mTimer.schedule(myTimerTask, 0, 1000);
        mediaPlayer.start();
    }

    private void initTimerTask() {
        if (myTimerTask == null) {
            myTimerTask = new MyTimerTask();
        }
    }

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            // Runs on the Timer thread, so it only signals the handler instead of touching the
            // view.
            if (mediaPlayer.isPlaying()) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    public void pause() {
        mediaPlayer.pause();
        if (mTimer != null) {
            cancleTimer();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * 停止播放音频
     */
    public void stop() {
        // After release the field is null, so isPlaying returns false, getDuration returns 0 and
        // the handler ignores ticks.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            cancleTimer();
        }
    }

    private void cancleTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        time.setText(Resolve.getStrTime(mp.getDuration()));
        cancleTimer();
        // setOnCompletionListen must be called before playback ends, since this call has no null
        // check.
        onCompletionListen.onCompletion();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public void setOnCompletionListen(OnCompletionListen onCompletionListen) {
        this.onCompletionListen = onCompletionListen;
    }

    public interface OnCompletionListen {
        void onCompletion();
    }

}
