/*
 * Plays one course item's audio on an IjkMediaPlayer and keeps a seek bar, two time labels, a play
 * button and a spinning cover image in step with it. The item comes from the launching intent;
 * play() resets the player, loads title and cover, and prepares asynchronously, with isPrepare
 * true until the prepared or error listener runs. A handler message repeats every second while
 * playing to refresh the views, and stops repeating once playback stops. Position, progress,
 * duration and play state are saved in onSaveInstanceState and reapplied in onCreate and the
 * prepared listener.
 */
package com.dalnetro.skradio.ui.okya.core

import android.animation.ObjectAnimator
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.CourseCategoryListItem
import com.dalnetro.skradio.media.MediaPlayerManager
import com.dalnetro.skradio.utils.AudioFocusManager
import com.dalnetro.skradio.utils.NoDoubleClickListener
import com.dalnetro.skradio.utils.getStrTime
import com.dalnetro.skradio.utils.isConnected
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.shortToast
import timber.log.Timber
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class MCMusicPlayActivity : BaseActivity() {

    /**
     * Message code for the once-a-second progress tick; 1 shl 0 is 1.
     */
    private val MES_TIME = 1 shl 0

    /**
     * Index into mMusicList of the track being played; play() sets it and onSaveInstanceState
     * saves it.
     */
    private var mCurPos: Int = 0

    /**
     * Values restored from a saved instance state; -1 (or null when there is no saved state) means
     * nothing to restore.
     */
    private var savePos: Int? = null
    private var saveProgress: Long? = null
    private var saveDuration: Long? = null
    private var savePlayStatus: Boolean? = null

    private var mMediaPlayer: IjkMediaPlayer? = null
    private var discAnimation: ObjectAnimator? = null

    private var mMusicList: MutableList<CourseCategoryListItem> = ArrayList()

    /**
     * True while the user drags the seek bar, so the tick does not overwrite the bar under their
     * finger.
     */
    private var isTrackingTouch = false
    /**
     * True from prepareAsync() until the prepared or error listener runs; pause, start and seek
     * are skipped meanwhile.
     */
    private var isPrepare = false
    /**
     * Set on resume so the very next tick skips its view refresh once.
     */
    private var oneUseFlag = false

    /**
     * Each tick shows position and duration, sets the bar's max and progress in the same units,
     * and starts the disc spin if needed. It reschedules itself one second later only while
     * playing. Once playback stops, the tick cancels a running spin and deselects the play button,
     * then does not repeat. Returning false lets Handler.handleMessage run as well.
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        if (msg.what == MES_TIME) {
            mMediaPlayer?.apply {
                if (isPlaying) {
                    findViewById<AppCompatImageView>(R.id.iv_play).isSelected = true
                    if (oneUseFlag) {
                        oneUseFlag = false
                    } else if (!isTrackingTouch) {
                        val duration = mMediaPlayer?.duration
                        val position = mMediaPlayer?.currentPosition

                        findViewById<AppCompatTextView>(R.id.tv_cur).text =
                            position!!.toInt().getStrTime()
                        findViewById<AppCompatTextView>(R.id.tv_duration).text =
                            duration!!.toInt().getStrTime()

                        findViewById<AppCompatSeekBar>(R.id.bar_play_time).max =
                            duration.toInt()
                        findViewById<AppCompatSeekBar>(R.id.bar_play_time).progress =
                            position.toInt()
                        // discAnimation is dereferenced with !!, so setAnimations() must run
                        // before any tick fires.
                        if (!(discAnimation!!.isStarted)) playAnimation()
                    }

                    msg.target.sendEmptyMessageDelayed(MES_TIME, 1000.toLong())
                } else if (discAnimation!!.isRunning) {
                    stopAnimation()
                    findViewById<AppCompatImageView>(R.id.iv_play).isSelected = false
                }
            }
        }
        false
    })

    override fun inflateLayoutId() = R.layout.activity_mcmusic_play

    override fun equip() {
        AudioFocusManager(this).requestAudioFocus(object : AudioFocusManager.AudioListener {
            // On audio focus loss, the shared MediaPlayerManager instance and this screen's player
            // are paused. Regaining focus does nothing.
            override fun pause() {
                MediaPlayerManager.getInstance().pause()
                if (mMediaPlayer?.isPlaying == true) pauseNResumeMedia()
            }
            override fun play() {}
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list only ever gets this one item, so every index modulo its size is 0.
        mMusicList.add(intent.getSerializableExtra("lessonUnique") as CourseCategoryListItem)
        // Saved values default to -1, and to null when there is no saved state; both mean "not
        // restored".
        savePos = savedInstanceState?.getInt("pos", -1)
        saveProgress = savedInstanceState?.getLong("progress", -1)
        saveDuration = savedInstanceState?.getLong("duration", -1)
        savePlayStatus = savedInstanceState?.getBoolean("play_status", true)
        // Shows the saved progress and duration right away, before the new player has prepared.
        saveProgress?.let {
            if (it == -1L) return@let
            findViewById<AppCompatTextView>(R.id.tv_cur).text = it.toInt().getStrTime()
            findViewById<AppCompatSeekBar>(R.id.bar_play_time).progress =
                it.toInt()
        }
        saveDuration?.let {
            if (it == -1L) return@let
            findViewById<AppCompatTextView>(R.id.tv_duration).text =
                it.toInt().getStrTime()
            findViewById<AppCompatSeekBar>(R.id.bar_play_time).max =
                it.toInt()
        }
        // initMediaPlayer plays the index after mCurPos, so a restored position is set one back
        // to replay that track.
        if (null != savePos && savePos != -1) {
            mCurPos = savePos!! - 1
            initMediaPlayer()
            savePos = -1
        } else {
            initMediaPlayer()
        }
    }

    /**
     * Builds a new player and plays the next index. With the single item, mCurPos goes from 0 to
     * 1, and 1 % 1 selects index 0. It is also called again after an error.
     */
    fun initMediaPlayer() {
        mMediaPlayer = IjkMediaPlayer()
        //顺序播放


        mCurPos++
        play(mCurPos % mMusicList.size)
        // On completion, the current-time label and the bar are set to the full duration, so the
        // display ends at 100%. The next tick then sees the player stopped and halts the spin.
        mMediaPlayer!!.setOnCompletionListener {
            val duration = mMediaPlayer?.duration
            findViewById<AppCompatTextView>(R.id.tv_cur).text = duration!!.toInt().getStrTime()
            findViewById<AppCompatTextView>(R.id.tv_duration).text =
                duration.toInt().getStrTime()

            findViewById<AppCompatSeekBar>(R.id.bar_play_time).max =
                duration.toInt()
            findViewById<AppCompatSeekBar>(R.id.bar_play_time).progress =
                duration.toInt()
        }
    }

    override fun init() {
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title)
            .setTextColor(getColorRes(R.color.white))
        findViewById<View>(R.id.toolbar).findViewById<AppCompatImageView>(R.id.iv_back)
            .setBackgroundResource(R.drawable.ic_back_white)
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.iv_click_area)
            .setOnClickListener(mClickListener)
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.iv_click_area)
            .setOnClickListener(mClickListener)

        findViewById<AppCompatImageView>(R.id.iv_play).setOnClickListener(mClickListener)

        findViewById<AppCompatSeekBar>(R.id.bar_play_time).setOnSeekBarChangeListener(
            seekBarChangeListener
        )

        // The animator must exist before play(), since ticks triggered by preparation use it.
        setAnimations()
        play(mCurPos)
    }

    private fun play(pos: Int) {
        mCurPos = pos
        try {
            // reset() returns the player to its idle state so a new data source can be set.
            mMediaPlayer?.reset()
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer?.setScreenOnWhilePlaying(true)
            findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).text =
                mMusicList[mCurPos].title
            Glide.with(this@MCMusicPlayActivity).load(mMusicList[mCurPos].coverUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.drawable.ic_index_avatar)
                .into(findViewById(R.id.iv_album_cover))
            mMediaPlayer?.dataSource = mMusicList[mCurPos].mediumUrl
            mMediaPlayer?.setOnPreparedListener(preparedListener)
            mMediaPlayer?.setOnErrorListener(ErrorListener())
            // Set before prepareAsync() so clicks and seeks arriving before preparation finishes
            // are ignored.
            isPrepare = true
            mMediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            Timber.e(e.toString())
        }
    }

    private val mClickListener = object : NoDoubleClickListener() {
        override fun click(v: View) {
            // Matches the clicked view by identity against the views looked up here.
            when (v) {
                findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.iv_click_area) ->
                    onBackPressed()
                findViewById<AppCompatImageView>(R.id.iv_play) -> onPlayClick()
            }
        }
    }

    private fun onPlayClick() {
        pauseNResumeMedia()
    }

    /**
     * Toggles playback for the play button and for audio focus loss. The tick is always stopped or
     * started, but the player itself is paused or started only once prepared.
     */
    private fun pauseNResumeMedia() {
        mMediaPlayer?.let {
            if (it.isPlaying) {
                mHandler.removeMessages(MES_TIME)
                if (!isPrepare) {
                    it.pause()
                    stopAnimation()
                    findViewById<AppCompatImageView>(R.id.iv_play).isSelected = false
                }
            } else {
                mHandler.sendEmptyMessage(MES_TIME)
                oneUseFlag = true
                if (!isPrepare) {
                    it.start()
                    playAnimation()
                    findViewById<AppCompatImageView>(R.id.iv_play).isSelected = true
                }
            }
        }
    }

    /**
     * Clears isPrepare and starts ticking. When a progress was restored, it pauses first if the
     * saved state was not playing, then seeks there once. It resets saveProgress to -1 so the seek
     * is not repeated.
     */
    private val preparedListener = IMediaPlayer.OnPreparedListener {
        isPrepare = false
        mHandler.sendEmptyMessage(MES_TIME)
        mMediaPlayer?.let {
            if (null != saveProgress && -1L != saveProgress) {
                if (null != savePlayStatus && !savePlayStatus!!) {
                    mHandler.removeMessages(MES_TIME)
                    if (!isPrepare) {
                        it.pause()
                        stopAnimation()
                        findViewById<AppCompatImageView>(R.id.iv_play).isSelected = false
                    }
                }
                seekTo(saveProgress!!)
                saveProgress = -1
            }
        }
    }

    /**
     * Drops the failed player and shows a toast if the network is down. It then, on the handler,
     * resets and releases the old player and builds a new one. Returning true marks the error as
     * handled.
     */
    inner class ErrorListener : IMediaPlayer.OnErrorListener {
        override fun onError(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
            isPrepare = false
            mMediaPlayer = null
            if (!isConnected()) {
                "当前网络不可用，请检查后重试！".shortToast()
            }
            mHandler.post(Runnable {
                iMediaPlayer?.reset()
                iMediaPlayer?.release()
                initMediaPlayer()
            })
            return true
        }
    }

    /**
     * Stops the pending tick, seeks only when prepared, then restarts ticking. While preparing,
     * nothing happens and the tick stays stopped.
     */
    private fun seekTo(progress: Long) {
        mHandler.removeMessages(MES_TIME)
        mMediaPlayer?.let {
            if (!isPrepare) {
                it.seekTo(progress)
                mHandler.sendEmptyMessage(MES_TIME)
            }
        }
    }

    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {

        // Only user drags update the time label; programmatic progress changes from the tick are
        // ignored here.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser && mMediaPlayer != null) {
                findViewById<AppCompatTextView>(R.id.tv_cur).text =
                    progress.getStrTime()
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = false
            // The bar's max is the duration, so its progress is already a position in the player's
            // units.
            seekTo(seekBar.progress.toLong())
        }
    }

    /**
     * One full turn every 20 seconds at constant speed, repeating forever (-1 is infinite).
     */
    private fun setAnimations() {
        discAnimation = ObjectAnimator.ofFloat(
            findViewById<AppCompatImageView>(R.id.iv_album_cover),
            "rotation",
            0.0f,
            360.0f
        )
        discAnimation?.duration = 20 * 1000L
        discAnimation?.interpolator = LinearInterpolator()
        discAnimation?.repeatCount = -1
    }

    private fun playAnimation() {
        discAnimation?.start()
    }

    /**
     * After cancelling, the range is re-seeded from the angle reached, so the next start continues
     * from there. For example, stopping at 90° gives 90° to 450°.
     */
    private fun stopAnimation() {
        if (discAnimation != null) {
            if (discAnimation!!.isRunning) {
                discAnimation?.cancel()
                val animatedValue = discAnimation?.animatedValue as Float
                discAnimation?.setFloatValues(animatedValue, animatedValue + 360f)
            }
        }
    }

    override fun onDestroy() {
        mMediaPlayer?.let {
            it.stop()
            it.reset()
            it.release()
            mMediaPlayer = null
        }
        AudioFocusManager(this).releaseAudioFocus()
        super.onDestroy()
    }

    /**
     * Keys match those read in onCreate. Without a player, progress and duration are saved as -1
     * and play status as true.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("pos", mCurPos)
        outState.putLong("progress", mMediaPlayer?.currentPosition ?: -1L)
        outState.putLong("duration", mMediaPlayer?.duration ?: -1L)
        outState.putBoolean("play_status", mMediaPlayer?.isPlaying ?: true)
    }
}
