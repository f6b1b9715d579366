package com.dalnetro.skradio.media.imp;

/**
 * PlayCallback接口
 */

public interface IPlayCallback {

    /**
     * 音乐播放前回调事件
     */
    void onMediaPlay();

    /**
     * 音乐播放暂停回调事件
     */
    void onMediaPause();

    /**
     * 音乐播放停止回调事件
     */
    void onMediaStop();

    /**
     * 音乐播放完成回调事件
     */
    void onMediaComplete();

    /**
     * 音乐播放异常回调事件
     */
    void onMusicError();

    /**
     * 恢复播放
     */
    void onMediaResume();

    /**
     * 音频文件下载完成，准备播放
     */
    void onDownloadComplete();
}
