/*
 * Bound service that owns one Android MediaPlayer and plays tracks from a list handed in through
 * its binder. updateMusicList stores the list and starts a track. play resets the player, sets the
 * track's URL from getMusicUrl and prepares asynchronously, and the prepared listener then starts
 * playback. When a track ends, the play callback is told and the play mode picks the next track,
 * so setPlayCallback and setPlayMode must come before a track finishes. The player is created
 * lazily and released by stop and onDestroy.
 */
package com.dalnetro.skradio.media;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.woblog.android.downloader.callback.DownloadManager;

import com.dalnetro.skradio.media.imp.IPlayCallback;
import com.dalnetro.skradio.media.imp.IPlayControl;
import com.dalnetro.skradio.media.imp.IPlayMode;

import java.util.ArrayList;

import timber.log.Timber;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class XBMediaService extends Service {
    private static final String TAG = "XBMediaService";
    private IPlayMode mPlayMode;
    private IPlayCallback mPlayCallback;
    private DownloadManager mDownloadManager;
    private XBMediaBinder mBinder;
    private MediaPlayer mMediaPlayer;
    /**
     * Read by play for each position; each updateMusicList replaces the whole list.
     */
    private ArrayList<? extends BaseMusic> mMusicList;

    public XBMediaService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A single binder per service instance, returned to every client from onBind.
        mBinder = new XBMediaBinder();
        Log.e(TAG, "服务创建");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Frees the native player if playback ever started; a service that never played has
        // nothing to release.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }


    /**
     * play() attaches it to the MediaPlayer through a MediaPlayer listener. It reports
     * completion, then asks the play mode for the next track.
     */
    IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            mPlayCallback.onMediaComplete();
            mBinder.nextMusic();
        }
    };

    /**
     * Starts playback once prepareAsync finishes, skipping the start if the field has been cleared
     * in the meantime.
     */
    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
        }
    };

    public class XBMediaBinder extends Binder implements IPlayControl {

        @Override
        public void updateMusicList(ArrayList<? extends BaseMusic> musics) {
            mMusicList = musics;
            // A null or empty list is stored but nothing plays; otherwise playback starts at index
            // 0.
            if (mMusicList != null && mMusicList.size() > 0) {
                play(0);
            }
        }


        @Override
        public void updateMusicList(ArrayList<? extends BaseMusic> musics, int playPos) {
            // playPos is only range-checked inside play, which ignores values outside the list.
            mMusicList = musics;
            if (mMusicList != null && mMusicList.size() > 0) {
                play(playPos);
            }
        }


        @Override
        public ArrayList<? extends BaseMusic> getMusicList() {
            return mMusicList;
        }

        @Override
        public BaseMusic getPlayingMusic() {
            return null;
        }

        @Override
        public PlayStatus getPlayStatus() {
            return null;
        }

        @Override
        public void setPlayMode(IPlayMode mode) {
            mPlayMode = mode;
        }

        @Override
        public IPlayMode getPlayMode() {
            return mPlayMode;
        }

        @Override
        public void play(int pos) {
            // Created on the first play and again after stop released it; the listeners are
            // attached only at creation.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setScreenOnWhilePlaying(true);
                mMediaPlayer.setOnPreparedListener(preparedListener);
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Bridges the platform callback to the shared completion listener; that
                        // listener ignores its argument, so null is passed.
                        mOnCompletionListener.onCompletion(null);
                    }
                });
            }

            // A null list or a position outside 0..size-1 leaves the player untouched. For
            // example, pos 5 on a five-track list is ignored.
            if (mMusicList!=null && pos > -1 && pos < mMusicList.size()){
                // 播放器可能已有数据源,需回到初始状态才能重新设置
                mMediaPlayer.reset();
                try {
                    mMediaPlayer.setDataSource(mMusicList.get(pos).getMusicUrl());
                }catch (Exception ex){
                    Timber.e(ex.getMessage());
                    return;
                }
                // Returns at once; playback begins in preparedListener when preparation completes.
                mMediaPlayer.prepareAsync();
            }
        }

        @Override
        public void pause() {
            if (mMediaPlayer != null){
                mMediaPlayer.pause();
            }
        }

        @Override
        public void resume() {
            if (mMediaPlayer != null){
                mMediaPlayer.start();
            }
        }

        @Override
        public void stop() {
            if (mMediaPlayer != null){
                // Releasing here means the next play builds a fresh player with its listeners. The
                // callback hears of the stop only if a player existed.
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mPlayCallback.onMediaStop();
            }
        }

        @Override
        public void seekTo(int time) {

        }

        @Override
        public void previousMusic() {
            // The play mode chooses the track; the service keeps no current index of its own.
            mPlayMode.previousMusic();
        }

        @Override
        public void nextMusic() {
            mPlayMode.nextMusic();
        }

        @Override
        public void setPlayCallback(IPlayCallback callback) {
            mPlayCallback = callback;
        }
    }

}
