package com.dalnetro.skradio.ui.video

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * One object for every callback of the ijk player: CPIjkVideoPlayer hands it to each listener
 * setter, and the screen that plays the video overrides the callbacks it needs.
 */
abstract class CPIJKVideoPlayerListener : IMediaPlayer.OnPreparedListener,
    IMediaPlayer.OnInfoListener,
    IMediaPlayer.OnSeekCompleteListener,
    IMediaPlayer.OnBufferingUpdateListener,
    IMediaPlayer.OnErrorListener,
    IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnVideoSizeChangedListener
