/*
 * Plays one lesson video full screen with an ijk player. It has a play/pause button, a seek bar,
 * and a top bar that a tap on the video hides or shows. equip reads the URL and name, removes the
 * title bar, sets the full-screen flag and requests audio focus. init wires the player listener
 * and the controls, loads the URL when it is not blank and starts a once-a-second progress loop on
 * mHandler. The player starts itself once prepared and is paused in onPause. onDestroy ends the
 * loop, stops and releases the player, and releases audio focus.
 */
package com.dalnetro.skradio.ui.okya.growth

import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.SeekBar
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.ui.video.CPIJKVideoPlayerListener
import com.dalnetro.skradio.utils.AudioFocusManager
import kotlinx.android.synthetic.main.activity_video_play.*
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * 成长频道视频课：全屏播放一节课的视频。
 * Started by growth/GrowthListAdapter with the extras "video_url" and "video_name".
 */
class VideoPlayActivity : BaseActivity() {
    private lateinit var videoUrl: String
    private lateinit var videoName: String
    /**
     * True while the top bar is shown; the tap handler flips it after each toggle.
     */
    private var isShowBar = true
    /**
     * Created during construction on the main thread, so the no-argument Handler posts there and
     * the runnable may touch views.
     */
    private val mHandler = Handler()

    // 播放时每秒刷新一次进度条
    private val progressRunnable = object : Runnable {
        // The loop reposts itself even while paused and only skips the bar update. Max and
        // progress both come from the player, so the bar stays in the player's units and seekTo
        // can take its value as it is.
        override fun run() {
            if (ijk_player.isPlaying()) {
                bar_play_time.max = ijk_player.getDuration().toInt()
                bar_play_time.progress = ijk_player.getProgress().toInt()
            }
            mHandler.postDelayed(this, 1000)
        }
    }

    override fun inflateLayoutId(): Int = R.layout.activity_video_play

    override fun equip() {
        // A missing extra becomes an empty string, and init loads nothing for an empty URL.
        videoUrl = intent.getStringExtra("video_url") ?: ""
        videoName = intent.getStringExtra("video_name") ?: ""
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Taking the audio focus pauses the music player; losing it pauses the video.
        AudioFocusManager(this).requestAudioFocus(object : AudioFocusManager.AudioListener {
            override fun pause() {
                // The ?. skips the call when the view lookup gives null.
                ijk_player?.pause()
                iv_play?.isSelected = false
            }

            // Regaining focus does not resume the video; the user has to press play.
            override fun play() {
            }
        })
    }

    override fun init() {
        tv_name.text = videoName
        ijk_player.setListener(object : CPIJKVideoPlayerListener() {
            // Playback starts by itself once prepared, and the bar's max is taken from the
            // duration at that point.
            override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
                ijk_player.start()
                iv_play.isSelected = true
                bar_play_time.max = ijk_player.getDuration().toInt()
            }

            // At the end the bar is set to its max and the button shows the paused state.
            override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
                iv_play.isSelected = false
                bar_play_time.progress = bar_play_time.max
            }

            override fun onVideoSizeChanged(iMediaPlayer: IMediaPlayer?, p1: Int, p2: Int, p3: Int, p4: Int) {
            }

            // Returning true reports the error as handled, and nothing is shown to the user.
            override fun onError(iMediaPlayer: IMediaPlayer?, p1: Int, p2: Int): Boolean {
                return true
            }

            override fun onInfo(iMediaPlayer: IMediaPlayer?, p1: Int, p2: Int): Boolean {
                return false
            }

            override fun onSeekComplete(iMediaPlayer: IMediaPlayer?) {
            }

            override fun onBufferingUpdate(iMediaPlayer: IMediaPlayer?, p1: Int) {
            }
        })
        iv_back.setOnClickListener {
            onBackPressed()
        }
        // Tapping the video shows or hides the top bar.
        ijk_player.setOnClickListener {
            val visibility = if (isShowBar) View.INVISIBLE else View.VISIBLE
            tv_bg_top_bar.visibility = visibility
            iv_back.visibility = visibility
            tv_name.visibility = visibility
            isShowBar = !isShowBar
        }
        // The button's selected state mirrors whether the player is playing.
        iv_play.setOnClickListener {
            if (ijk_player.isPlaying()) {
                ijk_player.pause()
                iv_play.isSelected = false
            } else {
                ijk_player.start()
                iv_play.isSelected = true
            }
        }
        bar_play_time.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seeks only when the drag ends, not on every progress change.
                ijk_player.seekTo(seekBar.progress.toLong())
            }
        })
        if (videoUrl.isNotBlank()) {
            ijk_player.setVideoPath(videoUrl)
            ijk_player.load()
        }
        // The loop starts even without a URL; it then simply finds nothing playing.
        mHandler.post(progressRunnable)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Hides the status and navigation bars again on every focus change. With IMMERSIVE_STICKY,
        // a swipe shows them only for a moment.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    override fun onPause() {
        super.onPause()
        // Coming back does not resume playback; the button shows paused until play is pressed.
        ijk_player.pause()
        iv_play.isSelected = false
    }

    override fun onDestroy() {
        // The loop is removed before the player is stopped and released.
        mHandler.removeCallbacks(progressRunnable)
        ijk_player?.stop()
        ijk_player?.release()
        AudioFocusManager(this).releaseAudioFocus()
        super.onDestroy()
    }
}
