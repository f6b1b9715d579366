/*
 * Plays a list of lessons as audio, one at a time, with a spinning round cover, a seek bar and
 * controls for previous, play/pause, next and ten-second jumps. Each track goes through play(),
 * which resets the shared IjkMediaPlayer and prepares it asynchronously; preparedListener then
 * starts the once-a-second handler tick that refreshes the time labels, the seek bar and the disc
 * animation. The isPrepare and isTrackingTouch flags block seeks, pause/resume and progress
 * refresh while a source is loading or the user is dragging. Track index, position, duration and
 * play state are saved in onSaveInstanceState and restored in onCreate.
 */
package com.dalnetro.skradio.ui.okya.growth

import android.animation.ObjectAnimator
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.LessonListResultItem
import com.dalnetro.skradio.media.MediaPlayerManager
import com.dalnetro.skradio.utils.AudioFocusManager
import com.dalnetro.skradio.utils.NoDoubleClickListener
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getStrTime
import com.dalnetro.skradio.utils.isConnected
import com.dalnetro.skradio.utils.shortToast
import kotlinx.android.synthetic.main.activity_music_play.*
import timber.log.Timber
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class MusicPlayActivity : BaseActivity() {
    private var isTrackingTouch = false
    private val MES_TIME = 1
    private var mMusicList = ArrayList<LessonListResultItem>()
    private var mMediaPlayer: IjkMediaPlayer? = null
    private var mCurPos: Int = 0
    private var discAnimation: ObjectAnimator? = null
    private var oneUseFlag = false //恢复播放后跳过一次进度刷新
    /**
     * Drives the progress loop: each MES_TIME tick reschedules itself one second later only while
     * the player reports playing. Once playback stops, no tick is queued, so the loop ends until
     * something sends MES_TIME again. A tick while paused only stops the disc and clears the play
     * button.
     */
    private val mHandler = Handler(Handler.Callback {
        if (it.what == MES_TIME && mMediaPlayer != null) {
            if (mMediaPlayer?.isPlaying as Boolean) {
                iv_play.isSelected = true
                if (oneUseFlag) {
                    oneUseFlag = false
                } else if (!isTrackingTouch) {
                    val duration = mMediaPlayer?.duration
                    val position = mMediaPlayer?.currentPosition
                    tv_cur.text = position!!.toInt().getStrTime()
                    tv_duration.text = duration!!.toInt().getStrTime()
                    bar_play_time.max = duration.toInt()
                    bar_play_time.progress = position.toInt()
                    // The isStarted check keeps start() from being called again on a disc that is
                    // already turning.
                    if (!discAnimation?.isStarted!!){
                        playAnimation()
                    }
                }
                it.target.sendEmptyMessageDelayed(MES_TIME, 1000)
            } else if (discAnimation?.isRunning!!) {//暂停动画
                stopAnimation()
                iv_play.isSelected=false
            }
        }
        return@Callback false
    })

    override fun inflateLayoutId() = R.layout.activity_music_play

    override fun equip() {
        mMusicList =
            intent.getSerializableExtra("music_list") as ArrayList<LessonListResultItem>
        val curPlayTitle =
            intent.getSerializableExtra("play_title") as String
        // The current track is matched by title, so with duplicate titles the first match wins; an
        // unknown title falls back to index 0.
        var curIdx = mMusicList.indexOfFirst {
            it.title == curPlayTitle
        }
        mCurPos = if (curIdx != -1) {
            curIdx
        } else {
            0
        }
        //获取音频焦点
        AudioFocusManager(this)
            .requestAudioFocus(object : AudioFocusManager.AudioListener {
                override fun play() {

                }

                // On focus loss this pauses the shared MediaPlayerManager player, and pauses this
                // screen's player only if it is playing, so a paused track is not resumed by the
                // toggle.
                override fun pause() {
                    MediaPlayerManager.getInstance().pause()
                    if (mMediaPlayer?.isPlaying == true) pauseNResumeMedia()
                }
            })
    }

    private var savePos: Int? = null
    private var saveProgress: Long? = null
    private var saveDuration: Long? = null
    private var savePlayStatus: Boolean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each value is null when there is no saved state, or the default (-1, or true for play
        // state) when the key is absent; both mean "nothing to restore".
        savePos = savedInstanceState?.getInt("pos", -1)
        saveProgress = savedInstanceState?.getLong("progress", -1)
        saveDuration = savedInstanceState?.getLong("duration", -1)
        savePlayStatus = savedInstanceState?.getBoolean("play_status", true)
        if (saveProgress != null && saveProgress != -1L) {
            tv_cur.text = saveProgress?.toInt()?.getStrTime()
            // The saved position is shown before playback starts. preparedListener later seeks to
            // it using the same saveProgress value.
            bar_play_time.progress = saveProgress?.toInt()!!
        }
        if (saveDuration != null && saveDuration != -1L) {
            tv_duration.text = saveDuration?.toInt()?.getStrTime()
            bar_play_time.max = saveDuration?.toInt()!!
        }
        if (savePos != null && savePos != -1) {
            initMediaPlayer()
            play(savePos as Int)
            // savePos is reset to -1 so the saved index is not reused.
            savePos = -1
        } else {
            initMediaPlayer()
            play(mCurPos)
        }
    }

    override fun init() {
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatImageView>(R.id.iv_back).setBackgroundResource(R.drawable.ic_back_white)
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener(mClickListener)
        iv_back_10s.setOnClickListener(mClickListener)
        iv_previous.setOnClickListener(mClickListener)
        iv_play.setOnClickListener(mClickListener)
        iv_next.setOnClickListener(mClickListener)
        iv_speed_10s.setOnClickListener(mClickListener)
        bar_play_time.setOnSeekBarChangeListener(seekBarChangeListener)
        setAnimations()
    }

    fun initMediaPlayer() {
        mMediaPlayer = IjkMediaPlayer()
        // On natural completion the bar and labels are pinned to the full duration, then the next
        // track is played, wrapping from the last back to the first.
        mMediaPlayer?.setOnCompletionListener(IMediaPlayer.OnCompletionListener {
            val duration = mMediaPlayer?.duration
            tv_cur.text = duration!!.toInt().getStrTime()
            tv_duration.text = duration.toInt().getStrTime()
            bar_play_time.max = duration.toInt()
            bar_play_time.progress = duration.toInt()
            playNextMusic()
        })
    }

    private val mClickListener = object : NoDoubleClickListener() {
        override fun click(v: View) {
            when (v) {
                toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area) -> {
                    onBackPressed()
                }
                iv_back_10s -> {
                    playBack10s()
                }
                iv_previous -> {
                    playPreviousMusic()
                }
                iv_play -> {
                    onPlayClick()
                }
                iv_next -> {
                    playNextMusic()
                }
                iv_speed_10s -> {
                    playSpeed10s()
                }
            }
        }
    }

    private fun onPlayClick() {
        pauseNResumeMedia()
    }

    /**
     * Every track change passes through here. An empty list makes the index lookup throw, which
     * the catch only logs. After an error has nulled mMediaPlayer, the ?. calls do nothing, but
     * the title and cover still change.
     */
    private fun play(pos: Int) {
        mCurPos = pos
        try {
            mMediaPlayer?.reset()
            mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mMediaPlayer?.setScreenOnWhilePlaying(true)
            toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = mMusicList[mCurPos].title
            Glide.with(this).load(mMusicList[mCurPos].coverUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop())).error(R.drawable.ic_index_avatar)
                .into(iv_album_cover)
            mMediaPlayer?.setDataSource(mMusicList[mCurPos].mediumUrl)
            mMediaPlayer?.setOnPreparedListener(preparedListener)
            mMediaPlayer?.setOnErrorListener(ErrorListener())
            // isPrepare stays true until preparedListener or ErrorListener clears it. Until then,
            // seekTo and pauseNResumeMedia leave the player alone.
            isPrepare = true
            mMediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            Timber.e(e.toString())
        }
    }

    private var isPrepare = false
    private val preparedListener = IMediaPlayer.OnPreparedListener {
        isPrepare = false
        mHandler.sendEmptyMessage(MES_TIME)
        if (mMediaPlayer != null) {
            // Restoring: for a saved paused state the player is paused, and then the saved
            // position is applied. isPrepare was just cleared, so the inner check always passes
            // here.
            if (saveProgress != null && saveProgress != -1L) {
                if (savePlayStatus == false) {
                    mHandler.removeMessages(MES_TIME)
                    if (!isPrepare) {
                        mMediaPlayer?.pause()
                        stopAnimation()
                        iv_play.isSelected=false
                    }
                }
                seekTo(saveProgress as Long)
                // Setting -1 means later preparations, such as the next track, start at the
                // beginning and are not re-seeked.
                saveProgress = -1
            }
        }
    }

    inner class ErrorListener : IMediaPlayer.OnErrorListener {
        override fun onError(iMediaPlayer: IMediaPlayer?, what: Int, extra: Int): Boolean {
            isPrepare = false
            // A null mMediaPlayer turns every later null check and ?. call into a no-op until
            // initMediaPlayer runs. The new player has no source until play() is called again.
            mMediaPlayer = null
            if (!isConnected()) {
                shortToast("当前网络不可用，请检查后重试！")
            }
            val runnable = Runnable {
                iMediaPlayer?.reset()
                iMediaPlayer?.release()
                runOnUiThread { initMediaPlayer() }
            }
            // The failed player is reset and released on a separate thread, which then has the main
            // thread create the new player.
            Thread(runnable).start()
            // Returning true marks the error as handled by this listener.
            return true
        }
    }

    private fun pauseNResumeMedia() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer?.isPlaying!!) {
                mHandler.removeMessages(MES_TIME)
                if (!isPrepare) {
                    mMediaPlayer?.pause()
                    stopAnimation()
                    iv_play.isSelected=false
                }
            } else {
                mHandler.sendEmptyMessage(MES_TIME)
                // The first tick after start() skips its refresh, so labels and bar next update
                // one second later.
                oneUseFlag = true
                if (!isPrepare) {
                    mMediaPlayer?.start()
                    playAnimation()
                    iv_play.isSelected=true
                }
            }
        }
    }

    private fun playPreviousMusic() {
        if (mMusicList.isNotEmpty()) {
            // Wraps around; with three tracks, "previous" from index 0 goes to 2.
            if (mCurPos == 0) {
                mCurPos = mMusicList.size - 1
            } else {
                mCurPos--
            }
        }
        play(mCurPos)
    }

    private fun playNextMusic() {
        if (mMusicList.isNotEmpty()) {
            // Wraps around; with three tracks, "next" from index 2 goes to 0.
            if (mCurPos == mMusicList.size - 1) {
                mCurPos = 0
            } else {
                mCurPos++
            }
        }
        play(mCurPos)
    }

    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) {
                if (mMediaPlayer != null) {
                    // While dragging, the label shows the thumb's position; the seek happens only
                    // on release.
                    tv_cur.text = progress.getStrTime()
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // The seek happens only on release, with the bar's progress in the same milliseconds
            // the tick loop writes.
            isTrackingTouch = false
            seekTo(seekBar.progress.toLong())
        }
    }

    private fun playBack10s() {
        if (mMediaPlayer != null) {
            // Example: at 25000 ms this seeks to 15000; at 8000 it clamps to 0.
            if (mMediaPlayer?.currentPosition!! > 10000) {
                seekTo(mMediaPlayer?.currentPosition!! - 10000)
                bar_play_time.progress = mMediaPlayer?.currentPosition!!.toInt()-10000
            } else {
                seekTo(0)
                bar_play_time.progress = 0
            }
        }
    }

    private fun playSpeed10s() {
        if (mMediaPlayer != null) {
            // Example: duration 180000 and position 175000 leave 5000 remaining, so it seeks to
            // the end, 180000.
            if (mMediaPlayer?.duration!! - mMediaPlayer?.currentPosition!! > 10000) {
                seekTo(mMediaPlayer?.currentPosition!! + 10000)
                bar_play_time.progress = mMediaPlayer?.currentPosition?.toInt()!!+10000
            } else {
                seekTo(mMediaPlayer?.duration!!)
                bar_play_time.progress = mMediaPlayer?.duration?.toInt()!!
            }
        }
    }

    private fun seekTo(progress: Long) {
        // Pending ticks are removed first so a seek never leaves two tick chains running. While a
        // source is loading the loop stays stopped; preparedListener restarts it.
        mHandler.removeMessages(MES_TIME)
        if (mMediaPlayer != null) {
            if (!isPrepare) {
                mMediaPlayer?.seekTo(progress)
                mHandler.sendEmptyMessage(MES_TIME)
            }
        }
    }

    private fun setAnimations() {
        discAnimation = ObjectAnimator.ofFloat(iv_album_cover, "rotation", 0f, 360f)
        // One full turn every 20 seconds at constant speed, repeating without end.
        discAnimation?.duration = 20000
        discAnimation?.interpolator = LinearInterpolator()
        discAnimation?.repeatCount = ObjectAnimator.INFINITE
    }

    private fun playAnimation() {
        discAnimation?.start()
    }

    private fun stopAnimation() {
        if (discAnimation != null) {
            if (discAnimation?.isRunning!!) {
                discAnimation?.cancel()
                var value = discAnimation?.animatedValue as Float
                // The animator's range is rebased to the angle where it stopped, so the next start
                // continues from there instead of snapping back. Example: cancelled at 90°, the
                // new range is 90 to 450.
                discAnimation?.setFloatValues(value, value + 360)
            }
        }
    }

    override fun onDestroy() {
        if (mMediaPlayer != null) {
            // The player is stopped, reset and released, then nulled, so any listener that still
            // runs finds no player.
            mMediaPlayer?.stop()
            mMediaPlayer?.reset()
            mMediaPlayer?.release()
            mMediaPlayer = null
        }
        //释放音频焦点
        AudioFocusManager(this).releaseAudioFocus()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("pos", mCurPos)
        // -1 is stored when there is no player; onCreate reads that as nothing to restore. Play
        // state defaults to true.
        outState.putLong("progress", mMediaPlayer?.currentPosition ?: -1L)
        outState.putLong("duration", mMediaPlayer?.duration ?: -1L)
        outState.putBoolean("play_status", mMediaPlayer?.isPlaying ?: true)
    }
}
