/*
 * Wraps an IjkMediaPlayer in a FrameLayout that draws video onto a TextureView it adds as a child.
 * A path given to setVideoPath is stored in mPath; load then creates a fresh player, points it at
 * mPath and the current Surface, and prepares it asynchronously. The Surface comes from
 * onSurfaceTextureAvailable, which also attaches it to a player that already exists, so load may
 * run before or after the texture is ready. Playback controls delegate to mMediaPlayer and do
 * nothing once release has cleared it.
 */
package com.dalnetro.skradio.ui.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.screenHeight
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class CPIjkVideoPlayer : FrameLayout, TextureView.SurfaceTextureListener {
    private var mContext: Context? = null
    private var mMediaPlayer: IMediaPlayer? = null // 视频播放器
    private var mListener: CPIJKVideoPlayerListener? = null
    private var mPath: String? = null // 视频地址
    private var mAudioManager: AudioManager? = null // 音频管理器

    private var textureView: TextureView? = null
    private var surface: Surface? = null

    /**
     * The listener is empty, so audio focus changes neither pause nor lower playback.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { }

    constructor(mContext: Context) : super(mContext) {
        initVideoView(mContext)
    }

    constructor(mContext: Context, attrs: AttributeSet) : super(mContext, attrs) {
        initVideoView(mContext)
    }

    constructor(mContext: Context, attrs: AttributeSet, defStyleAttr: Int) : super(mContext, attrs, defStyleAttr) {
        initVideoView(mContext)
    }

    private fun initVideoView(context: Context) {
        mContext = context
    }

    fun setVideoPath(path: String) {
        if (!path.isBlank()) {
            this.mPath = path
            createTextureView()
        } else {
            this.mPath = path
            load()
        }
    }

    private fun createTextureView() {
        textureView = null
        textureView = TextureView(context)
        textureView?.apply {
            surfaceTextureListener = this@CPIjkVideoPlayer
            // The width is a 16:9 width derived from the screen height, with the integer division
            // done first: a height of 1080 gives 1080 / 9 * 16 = 1920, while 1000 gives 111 * 16 =
            // 1776. The height fills the parent and the view is centred.
            layoutParams = LayoutParams(screenHeight / 9 * 16, LayoutParams.MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            }
            this@CPIjkVideoPlayer.addView(this)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {

    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        // The texture is released here, and returning false tells TextureView that the listener
        // handles the release.
        surface?.release()
        return false
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        this.surface = Surface(surface)
        // If no player exists yet, load later passes this surface to the new player instead.
        mMediaPlayer?.run {
            setSurface(this@CPIjkVideoPlayer.surface)
        }
    }

    /**
     * 使视频播放器准备就绪
     */
    fun load() {
        createPlayer()
        mMediaPlayer?.setDataSource(mPath)
        mMediaPlayer?.setSurface(surface)
        mMediaPlayer?.prepareAsync()
    }

    /**
     * 创建视频播放器
     */
    private fun createPlayer() {
        // Any previous player is stopped, detached and released first, so only the newest one
        // holds decoder and surface resources.
        mMediaPlayer?.let {
            it.stop()
            it.setDisplay(null)
            it.release()
        }

        IjkMediaPlayer().apply {
            setScreenOnWhilePlaying(true)
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0)
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32.toLong())
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1)
            // Preparation does not start playback on its own; a caller must call start, for
            // instance from the prepared callback.
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)
            setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48)
            setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "min-frames", 100)
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1)
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1)
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "http-detect-range-support", 1)
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1)

            mAudioManager?.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)

            setVolume(1.0f, 1.0f)
        }.also { mMediaPlayer = it }

        // Listeners are attached only if setListener ran before load; a listener set later reaches
        // only the next player that load creates.
        mListener?.let {
            mMediaPlayer?.apply {
                setOnPreparedListener(it)
                setOnInfoListener(it)
                setOnSeekCompleteListener(it)
                setOnBufferingUpdateListener(it)
                setOnErrorListener(it)
                setOnCompletionListener(it)
            }
        }
    }

    fun setListener(listener: CPIJKVideoPlayerListener) {
        mListener = listener
    }

    fun setVolume(v1: Float, v2: Float) {
        mMediaPlayer?.setVolume(v1, v2)
    }

    fun start() {
        // Starting is skipped when no player exists or when it is already playing.
        if (null != mMediaPlayer && !mMediaPlayer!!.isPlaying) {
            mMediaPlayer!!.start()
        }
    }

    fun release() {
        mMediaPlayer?.reset()
        mMediaPlayer?.release()
        // After this, every control method does nothing and the getters return 0 or false until
        // load creates a new player.
        mMediaPlayer = null
    }

    fun pause() {
        mMediaPlayer?.let {
            val isPlaying = it.isPlaying
            if (isPlaying) {
                mMediaPlayer?.pause()
                NotDoElse(isPlaying)
            } else {
                DoElse(isPlaying)
            }
        }
    }

    fun stop() {
        mMediaPlayer?.stop()
        mAudioManager?.abandonAudioFocus(audioFocusListener)
    }

    fun reset() {
        mMediaPlayer?.reset()
    }

    fun getDuration(): Long {
        // This getter and both position getters return 0 while no player exists.
        return mMediaPlayer?.duration ?: 0
    }

    fun getProgress(): Long {
        return mMediaPlayer?.currentPosition ?: 0
    }

    fun getCurrentPostion(): Long {
        return mMediaPlayer?.currentPosition ?: 0
    }

    fun seekTo(l: Long) {
        mMediaPlayer?.seekTo(l)
    }

    fun isPlaying(): Boolean {
        return mMediaPlayer?.isPlaying ?: false
    }
}
