/*
 * Wraps a single IjkMediaPlayer behind an int state machine. playOnCustom releases any old player,
 * builds a new one and prepares it asynchronously. Inner listeners then move mCurrentState as the
 * player reports prepared, completed or failed, and forward each event to the one caller listener
 * of that kind. start, pause, stop, seekTo and the getters check mCurrentState, so calls made in
 * the wrong state are ignored or answer 0. While the state is STATE_PLAYING, a main-thread
 * Runnable reports the position every PROGRESS_INTERVAL ms and posts itself again.
 */
package com.dalnetro.skradio.media;

import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import timber.log.Timber;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 音乐播放管理: one player for the whole app. It plays a url or a local file, keeps the play state
 * and the listeners of its callers, and reports the position while playing.
 */
public class MediaPlayerManager {

    /**
     * States are compared only by equality; isPrepared groups PLAYING, PAUSED and COMPLETED as the
     * states where the native player is asked for position, duration or a seek.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ERROR = 1;
    public static final int STATE_STOPPED = 2;
    public static final int STATE_INITIALIZED = 3;
    public static final int STATE_PREPARING = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    /**
     * How often the position is reported while playing, in milliseconds.
     */
    private static final long PROGRESS_INTERVAL = 500;

    /**
     * Created when the class loads, and the constructor is private, so every caller shares one
     * player and one slot per listener kind; a later setter call replaces the earlier caller's
     * listener.
     */
    public static final MediaPlayerManager instance = new MediaPlayerManager();

    public static MediaPlayerManager getInstance() {
        return instance;
    }

    /**
     * Null before the first playOnCustom and after stop; each new song gets a fresh player instead
     * of a reset one.
     */
    private IjkMediaPlayer mMediaPlayer;
    private int mCurrentState = STATE_IDLE;

    private IMediaPlayer.OnCompletionListener mCompleteListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnMediaProgressUpdateListener mOnMediaProgressUpdateListener;

    /**
     * Bound to the main looper, so progress reports reach the listener on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself at the first tick after the state leaves STATE_PLAYING, even
            // if its callbacks were not removed.
            if (mCurrentState == STATE_PLAYING) {
                if (mOnMediaProgressUpdateListener != null) {
                    mOnMediaProgressUpdateListener.onProgress(getCurrentPosition());
                }
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private MediaPlayerManager() {
    }

    /**
     * 播放: drops the previous player and prepares the given url or file path; playback starts as
     * soon as it is prepared.
     */
    public void playOnCustom(String path) {
        // Pending ticks are dropped before the old player is released, so no report of the old
        // song's position follows the switch.
        stopProgressUpdate();
        releasePlayer();
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mMediaPlayer.setDataSource(path);
            mCurrentState = STATE_INITIALIZED;
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            // STATE_INITIALIZED lasts only until this line; after the call returns the state is
            // STATE_PREPARING until the prepared callback sets STATE_PLAYING.
            mCurrentState = STATE_PREPARING;
            // Returns at once; until preparation ends, isPlaying is false and getDuration and
            // getCurrentPosition answer 0.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            Timber.e(e, "playOnCustom: %s", path);
            // A setDataSource failure takes the same path as a player error: the state becomes
            // STATE_ERROR and the caller's error listener gets what 1 and extra 0.
            mErrorListener.onError(mMediaPlayer, 1, 0);
        }
    }

    /**
     * Resumes a paused or finished song; in any other state there is nothing to start.
     */
    public void start() {
        // A song still preparing starts itself; from IDLE, STOPPED or ERROR only a new
        // playOnCustom plays again.
        if (mMediaPlayer != null
                && (mCurrentState == STATE_PAUSED || mCurrentState == STATE_COMPLETED)) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            startProgressUpdate();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            stopProgressUpdate();
        }
    }

    /**
     * 停止播放: the player is released; the next song is played with playOnCustom.
     */
    public void stop() {
        stopProgressUpdate();
        // The native stop is skipped before preparation, but the player is released either way.
        if (mMediaPlayer != null && isPrepared()) {
            mMediaPlayer.stop();
        }
        releasePlayer();
        // Set after releasePlayer, which leaves STATE_IDLE, so a stopped manager can be told apart
        // from one that never played.
        mCurrentState = STATE_STOPPED;
    }

    public void seekTo(int msec) {
        // A seek made before preparation is dropped, not queued.
        if (mMediaPlayer != null && isPrepared()) {
            mMediaPlayer.seekTo(msec);
        }
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * 总时长 in milliseconds, 0 until the song is prepared.
     */
    public int getDuration() {
        if (mMediaPlayer != null && isPrepared()) {
            // The player's long millisecond value is cast to int.
            return (int) mMediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * 当前进度 in milliseconds, 0 until the song is prepared.
     */
    public int getCurrentPosition() {
        if (mMediaPlayer != null && isPrepared()) {
            return (int) mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void setCompleteListener(IMediaPlayer.OnCompletionListener listener) {
        mCompleteListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnMediaProgressUpdateListener(OnMediaProgressUpdateListener listener) {
        mOnMediaProgressUpdateListener = listener;
    }

    private boolean isPrepared() {
        return mCurrentState == STATE_PLAYING || mCurrentState == STATE_PAUSED
                || mCurrentState == STATE_COMPLETED;
    }

    private void startProgressUpdate() {
        // Removing before posting keeps a single loop alive when start is called repeatedly;
        // without it, each call would add another 500 ms chain.
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
    }

    private void stopProgressUpdate() {
        mHandler.removeCallbacks(mProgressRunnable);
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The state is reset even when there was no player; callers such as stop then set a more
        // specific state.
        mCurrentState = STATE_IDLE;
    }

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Playback starts before the caller's prepared listener runs, so that listener already
            // sees isPlaying true and a non-zero duration source.
            mp.start();
            mCurrentState = STATE_PLAYING;
            startProgressUpdate();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            stopProgressUpdate();
            // An error the caller did not handle also ends here; the error state is kept then.
            if (mCurrentState != STATE_ERROR) {
                mCurrentState = STATE_COMPLETED;
            }
            if (mCompleteListener != null) {
                mCompleteListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Timber.e("onError: what=%d extra=%d", what, extra);
            stopProgressUpdate();
            mCurrentState = STATE_ERROR;
            // The caller's answer goes back to the player; with no listener set, the error counts
            // as unhandled.
            return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    /**
     * 播放进度回调, called on the main thread with the position in milliseconds.
     */
    public interface OnMediaProgressUpdateListener {
        void onProgress(int progress);
    }
}
