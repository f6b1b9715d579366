// Stand-in for Tencent LiteAV's TXCloudVideoView (not served by Maven Central): the view a player
// draws into. Here it holds a TextureView that TXLivePlayer hands to android.media.MediaPlayer.
// The SDK's own render thread, log panel and decoder choice have no counterpart: the lifecycle
// calls, the log calls (subclasses show their own log) and the decoder hint change nothing.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private final TextureView videoView;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TextureView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The surface the video is drawn on. */
    public TextureView getVideoView() {
        return videoView;
    }

    public void enableHardwareDecode(boolean enable) {
    }

    public void disableLog(boolean disable) {
    }

    public void clearLog() {
    }

    public void setLogText(Bundle status, Bundle event, int eventId) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
