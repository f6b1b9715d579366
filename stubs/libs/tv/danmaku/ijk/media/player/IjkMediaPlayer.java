// Stand-in for ijkplayer (not served by Maven Central): IMediaPlayer on android.media.MediaPlayer.
// setOption records the options; of them only PLAYER "start-on-prepared" acts (default 1: start
// playing once prepared, as ijkplayer does, unless paused while preparing). Like ijkplayer, calls the player's state does not
// allow (and any call after release) are ignored instead of throwing.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    /**
     * Only the FORMAT, CODEC and PLAYER option categories are declared here; ijkplayer also
     * defines OPT_CATEGORY_SWS, with value 3, between CODEC and PLAYER.
     */
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** FourCC of the RV32 overlay format, the value of the PLAYER "overlay-format" option. */
    public static final int SDL_FCC_RV32 = 0x32335652;

    private final MediaPlayer player = new MediaPlayer();
    private final Map<String, Object> options = new HashMap<>();
    private String dataSource;
    private boolean prepared;
    private boolean pausedWhilePreparing;
    private boolean released;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnErrorListener onError;
    private OnInfoListener onInfo;
    private OnSeekCompleteListener onSeekComplete;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnVideoSizeChangedListener onVideoSizeChanged;

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            if (optionLong(OPT_CATEGORY_PLAYER, "start-on-prepared", 1) != 0 && !pausedWhilePreparing) mp.start();
            if (onPrepared != null) onPrepared.onPrepared(this);
        });
        player.setOnCompletionListener(mp -> {
            if (onCompletion != null) onCompletion.onCompletion(this);
        });
        player.setOnErrorListener((mp, what, extra) -> onError != null && onError.onError(this, what, extra));
        player.setOnInfoListener((mp, what, extra) -> onInfo != null && onInfo.onInfo(this, what, extra));
        player.setOnSeekCompleteListener(mp -> {
            if (onSeekComplete != null) onSeekComplete.onSeekComplete(this);
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (onBufferingUpdate != null) onBufferingUpdate.onBufferingUpdate(this, percent);
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            // Always reports a sample aspect ratio of 1:1, because MediaPlayer's callback gives
            // only width and height; ijkplayer passes the stream's own sarNum and sarDen, which
            // differ from 1 for video with non-square pixels.
            if (onVideoSizeChanged != null) onVideoSizeChanged.onVideoSizeChanged(this, width, height, 1, 1);
        });
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    private long optionLong(int category, String name, long fallback) {
        Object v = options.get(category + ":" + name);
        if (v instanceof Long) return (Long) v;
        if (v instanceof String) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (released) return;
        prepared = false;
        dataSource = path;
        player.setDataSource(path);
    }

    @Override
    public void setDataSource(FileDescriptor fd) throws IOException {
        if (released) return;
        prepared = false;
        dataSource = null;
        player.setDataSource(fd);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        if (released) return;
        prepared = false;
        dataSource = uri.toString();
        player.setDataSource(context, uri, headers);
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        if (released) return;
        pausedWhilePreparing = false;
        try {
            player.prepareAsync();
        } catch (IllegalStateException ignored) {
            // not initialised: nothing to prepare
        }
    }

    @Override
    public void start() {
        run(player::start);
    }

    @Override
    public void pause() {
        pausedWhilePreparing = !prepared;
        run(player::pause);
    }

    @Override
    public void stop() {
        run(player::stop);
        prepared = false;
    }

    @Override
    public void reset() {
        if (released) return;
        dataSource = null;
        prepared = false;
        player.reset();
    }

    @Override
    public void release() {
        if (released) return;
        released = true;
        prepared = false;
        player.release();
    }

    @Override
    public void seekTo(long msec) {
        run(() -> player.seekTo((int) msec));
    }

    @Override
    public boolean isPlaying() {
        if (released) return false;
        try {
            return player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** The duration in ms once prepared, else 0. */
    @Override
    public long getDuration() {
        if (!prepared) return 0;
        try {
            return Math.max(0, player.getDuration());
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** The position in ms once prepared, else 0. */
    @Override
    public long getCurrentPosition() {
        if (!prepared) return 0;
        try {
            return Math.max(0, player.getCurrentPosition());
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        run(() -> player.setAudioStreamType(streamType));
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        run(() -> player.setScreenOnWhilePlaying(screenOn));
    }

    @Override
    public void setLooping(boolean looping) {
        run(() -> player.setLooping(looping));
    }

    @Override
    public boolean isLooping() {
        return !released && player.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        run(() -> player.setVolume(leftVolume, rightVolume));
    }

    @Override
    public void setSurface(Surface surface) {
        run(() -> player.setSurface(surface));
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        run(() -> player.setDisplay(holder));
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    /** Runs a MediaPlayer call unless released; a call its state does not allow is ignored. */
    private void run(Runnable call) {
        if (released) return;
        try {
            call.run();
        } catch (IllegalStateException ignored) {
            // ijkplayer ignores calls in the wrong state
        }
    }
}
