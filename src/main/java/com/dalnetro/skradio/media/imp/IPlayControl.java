package com.dalnetro.skradio.media.imp;

import com.dalnetro.skradio.media.BaseMusic;
import com.dalnetro.skradio.media.PlayStatus;

import java.util.ArrayList;

/**
 * 音乐播放控制器 <br/>
 */

public interface IPlayControl {

    /**
     * 播放音乐
     *
     * @param id 歌曲ID
     */
    void play(int id);

    /**
     * 暂停
     */
    void pause();

    /**
     * 恢复播放
     */
    void resume();

    /**
     * 停止播放
     * 当且仅当调用此方法并且回调onMediaStop后，停止播放成功
     */
    void stop();

    /**
     * 在当前的播放模式下播放上一首音乐
     */
    void previousMusic();

    /**
     * 在当前的播放模式下播放下一首音乐
     */
    void nextMusic();

    /**
     * 获取正在播放的歌曲
     *
     * @return 正在播放的歌曲
     */
    BaseMusic getPlayingMusic();

    /**
     * 获取当前播放列表
     *
     * @return 播放列表
     */
    ArrayList<? extends BaseMusic> getMusicList();

    /**
     * 更新音乐列表
     *
     * @param musicList 音乐列表
     */
    void updateMusicList(ArrayList<? extends BaseMusic> musicList);

    /**
     * 更新音乐列表
     *
     * @param musicList   音乐列表
     * @param indexToPlay 要播放的音乐索引
     */
    void updateMusicList(ArrayList<? extends BaseMusic> musicList, int indexToPlay);

    /**
     * 滑动进度条
     *
     * @param position 指定播放位置
     */
    void seekTo(int position);

    /**
     * 获取播放进度状态
     *
     * @return 播放状态
     */
    PlayStatus getPlayStatus();

    /**
     * 获取播放模式
     *
     * @return 播放模式
     */
    IPlayMode getPlayMode();

    /**
     * 设置播放模式
     *
     * @param playMode 播放模式
     */
    void setPlayMode(IPlayMode playMode);

    /**
     * 添加播放事件回调方法
     *
     * @param l 播放事件回调方法
     */
    void setPlayCallback(IPlayCallback l);

}
