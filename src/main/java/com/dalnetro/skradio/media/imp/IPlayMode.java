package com.dalnetro.skradio.media.imp;

/**
 * 音乐播放模式<br/>
 */

public interface IPlayMode {
    /**
     * 播放上一首音乐
     */
    void previousMusic();

    /**
     * 播放下一首音乐
     */
    void nextMusic();

}
