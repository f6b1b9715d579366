// Stand-in for Tencent LiteAV's TXLivePlayer (the served LiteAV aar is 25 MB of native code): plays a
// file or URL with android.media.MediaPlayer into the TXCloudVideoView's TextureView, reporting
// PLAY_EVT_PLAY_PROGRESS (seconds) twice a second, PLAY_EVT_PLAY_END at the end and
// PLAY_ERR_FILE_NOT_FOUND when the source cannot be played. Buffer options and the decoder hint are
// the SDK's own and are not passed on.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private ITXLivePlayListener listener;
    private TXLivePlayConfig config;
    private int renderRotation = TXLiveConstants.RENDER_ROTATION_PORTRAIT;
    private int renderMode = TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN;
    private MediaPlayer player;
    private Surface surface;
    private boolean prepared;
    private boolean paused;
    private int videoWidth;
    private int videoHeight;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player == null || !prepared) return;
            Bundle param = new Bundle();
            param.putInt(TXLiveConstants.EVT_PLAY_PROGRESS, player.getCurrentPosition() / 1000);
            param.putInt(TXLiveConstants.EVT_PLAY_DURATION, player.getDuration() / 1000);
            event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, param);
            main.postDelayed(this, 500);
        }
    };

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    /** MediaPlayer chooses its decoder itself. */
    public void enableHardwareDecode(boolean enable) {
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
        applyTransform();
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        applyTransform();
    }

    /** 0 when playback is under way, -1 when the source cannot be opened. */
    public int startPlay(String playUrl, int playType) {
        // playType is ignored and MediaPlayer works out the format from the source, whereas the
        // SDK plays the URL by the given type.
        if (TextUtils.isEmpty(playUrl)) return -1;
        stopPlay(false);
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(playUrl);
        } catch (Exception e) {
            mp.release();
            return -1;
        }
        player = mp;
        paused = false;
        mp.setOnPreparedListener(p -> {
            // The SDK reports PLAY_EVT_PLAY_BEGIN when playback starts; this stub sends no such
            // event, so the first progress event is the earliest sign of playback.
            prepared = true;
            if (!paused) p.start();
            main.post(progressTask);
        });
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            applyTransform();
        });
        mp.setOnCompletionListener(p -> {
            main.removeCallbacks(progressTask);
            event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        });
        mp.setOnErrorListener((p, what, extra) -> {
            main.removeCallbacks(progressTask);
            // Every MediaPlayer error is reported as PLAY_ERR_FILE_NOT_FOUND; the SDK sends
            // PLAY_ERR_NET_DISCONNECT when a stream's connection is lost, which this stub never
            // emits.
            event(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND, new Bundle());
            return true;
        });
        if (playerView != null) attachSurface(mp, playerView.getVideoView());
        mp.prepareAsync();
        return 0;
    }

    /** Ends playback; clearLastFrame also takes the last picture off the view. */
    public int stopPlay(boolean clearLastFrame) {
        main.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        prepared = false;
        if (clearLastFrame && playerView != null) playerView.getVideoView().setAlpha(0f);
        return 0;
    }

    public void pause() {
        paused = true;
        if (player != null && prepared) {
            player.pause();
            main.removeCallbacks(progressTask);
        }
    }

    public void resume() {
        paused = false;
        if (player != null && prepared) {
            player.start();
            main.removeCallbacks(progressTask);
            main.post(progressTask);
        }
    }

    /** Jumps to the given second. */
    public int seek(int time) {
        if (player == null || !prepared) return -1;
        player.seekTo(time * 1000);
        return 0;
    }

    private void event(int event, Bundle param) {
        if (listener != null) listener.onPlayEvent(event, param);
    }

    private void attachSurface(MediaPlayer mp, TextureView textureView) {
        textureView.setAlpha(1f);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                if (player != mp) return;
                surface = new Surface(texture);
                mp.setSurface(surface);
                applyTransform();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                applyTransform();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (player == mp) mp.setSurface(null);
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        if (textureView.isAvailable()) {
            surface = new Surface(textureView.getSurfaceTexture());
            mp.setSurface(surface);
        }
    }

    /**
     * TextureView stretches the picture over the whole view: scale it back to its own proportions,
     * filling the view (RENDER_MODE_FULL_FILL_SCREEN) or fitting in it, and turn it by the rotation.
     */
    private void applyTransform() {
        if (playerView == null || videoWidth == 0 || videoHeight == 0) return;
        TextureView textureView = playerView.getVideoView();
        float viewWidth = textureView.getWidth();
        float viewHeight = textureView.getHeight();
        if (viewWidth == 0 || viewHeight == 0) return;
        boolean sideways = renderRotation % 180 != 0;
        float shownWidth = sideways ? videoHeight : videoWidth;
        float shownHeight = sideways ? videoWidth : videoHeight;
        float scale = renderMode == TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN
                ? Math.max(viewWidth / shownWidth, viewHeight / shownHeight)
                : Math.min(viewWidth / shownWidth, viewHeight / shownHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2, viewHeight / 2);
        matrix.postRotate(renderRotation, viewWidth / 2, viewHeight / 2);
        textureView.setTransform(matrix);
    }
}
