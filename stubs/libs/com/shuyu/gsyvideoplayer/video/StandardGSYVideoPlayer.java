// Stand-in for GSYVideoPlayer (not served by Maven Central): a video view with a start button.
// setUp gives it a URL; the start button (or clickStartIcon) plays it through
// android.media.MediaPlayer on a TextureView, pauses and resumes it.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private final TextureView textureView;
    private final ImageView startButton;
    private final TextView titleView;
    private MediaPlayer player;
    private Surface surface;
    private String url;
    private boolean prepared;
    private boolean pausedByHost;

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    /** fullFlag marks the full-screen copy of a player; this stand-in has no full-screen mode. */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> clickStartIcon());
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Sets the video to play (and its title); cacheWithPlay is ignored. False for an empty url. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        release();
        this.url = url;
        titleView.setText(title);
        return url != null && !url.isEmpty();
    }

    /** Starts the video, or pauses or resumes it, as a tap on the start button does. */
    protected void clickStartIcon() {
        if (url == null || url.isEmpty()) return;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
                updateStartButton();
            });
            player.setOnCompletionListener(mp -> updateStartButton());
            player.setOnErrorListener((mp, what, extra) -> {
                release();
                return true;
            });
            try {
                player.setDataSource(url);
            } catch (IOException | RuntimeException e) {
                release();
                return;
            }
            if (surface != null) player.setSurface(surface);
            player.prepareAsync();
        } else if (prepared) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        }
        updateStartButton();
    }

    private void updateStartButton() {
        boolean playing = player != null && prepared && player.isPlaying();
        startButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Pauses a playing video, as the host screen does in onPause. */
    public void onVideoPause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            pausedByHost = true;
        }
        updateStartButton();
    }

    /** Resumes a video that onVideoPause paused, as the host screen does in onResume. */
    public void onVideoResume() {
        if (player != null && prepared && pausedByHost) {
            player.start();
        }
        pausedByHost = false;
        updateStartButton();
    }

    /** Stops the video and frees the player (the host screen calls it in onDestroy). */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        pausedByHost = false;
        updateStartButton();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (player != null) player.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (player != null) player.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
