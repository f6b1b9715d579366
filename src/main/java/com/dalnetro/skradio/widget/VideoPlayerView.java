/*
 * Extends JCVideoPlayerStandard with its own layout and an audio mode. While isVideo is true,
 * which is the default, both completion-state methods defer to the parent. After setIsVideo(false)
 * they set the seven control visibilities themselves for currentScreen values 0, 1 and 2, and
 * leave the controls unchanged for any other value.
 */
package com.dalnetro.skradio.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dalnetro.skradio.R;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 自定义videoView.
 */

public class VideoPlayerView extends JCVideoPlayerStandard {

    private boolean isVideo = true;//播放器上显示 true视频 false 音频

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_video_player;
    }

    @Override
    public void changeUiToCompleteShow() {
        // In audio mode this shown state differs from the clear state below only in the first two
        // controls and the last one; screen value 2 also makes the third control visible in both
        // states.
        if (isVideo){
            super.changeUiToCompleteShow();
        }else{
            switch (currentScreen) {
                case 0:
                case 1:
                    setAllControlsVisible(VISIBLE, VISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                    updateStartImage();
                    break;
                case 2:
                    setAllControlsVisible(VISIBLE, VISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
                    updateStartImage();
                    break;
            }
        }
    }

    @Override
    public void changeUiToCompleteClear() {
        if (isVideo){
            super.changeUiToCompleteClear();
        }else{
            switch (currentScreen) {
                case 0:
                case 1:
                    setAllControlsVisible(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                    updateStartImage();
                    break;
                case 2:
                    setAllControlsVisible(INVISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE, INVISIBLE, VISIBLE);
                    updateStartImage();
                    break;
            }
        }
    }

    /**
     * Takes effect the next time a completion state is drawn; it does not redraw the controls
     * itself.
     */
    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
