/*
 * Applies messages posted to the player screen's Handler to its views: progress ticks, play/pause
 * state, the end of preparation, a track change and errors. Play state and duration are read from
 * MediaPlayerManager.instance when the message is handled; they are not carried in the message.
 * Unknown message codes are ignored. handleMessage always returns false, so the Handler's own
 * handleMessage still runs afterwards.
 */
package com.dalnetro.skradio.media

import android.os.Handler
import android.os.Message
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getDrawableRes
import com.dalnetro.skradio.utils.getStrTime
import me.wcy.lrcview.LrcView

/**
 * Handler的回调处理
 */
class MediaPlayerHandlerCallback(private val activity: MediaPlayerActivity) : Handler.Callback {
    
    override fun handleMessage(msg: Message): Boolean {
        
        when (msg.what) {
            // 更新播放进度
            MediaPlayerConstant.UPDATE_PROGRESS -> {
                activity.run {
                    // Progress is taken from the message bundle under "progress", or 0 if it is
                    // absent. The same value feeds both the seek bar and the current-time label.
                    val position = msg.data.getInt("progress", 0)
                    // While the user drags the seek bar, the position is not pushed into it, so
                    // the thumb does not jump back under the finger. The time label still updates.
                    if (!isTrackingTouch) {
                        findViewById<AppCompatSeekBar>(R.id.bar_play_time).progress = position
                    }
                    findViewById<AppCompatTextView>(R.id.tv_cur).text = getStrTime(position)
                }
            }
            // Same as UPDATE_PAUSE_RESUME, but the dialog fragment is dismissed first.
            MediaPlayerConstant.PREPARE_COMPLETE -> {
                activity.run {
                    dismissDialogFragment()
                    val playing = MediaPlayerManager.instance.isPlaying
                    val e: Else = if (playing) {
                        findViewById<AppCompatImageView>(R.id.iv_play).setImageDrawable(
                            getDrawableRes(R.drawable.ic_qtz_music_pause)
                        )
                        // The duration is shown as the total time and also becomes the seek bar
                        // max, so progress values use the same units.
                        val duration = MediaPlayerManager.instance.duration
                        findViewById<AppCompatTextView>(R.id.tv_duration).text =
                            getStrTime(duration)
                        findViewById<AppCompatSeekBar>(R.id.bar_play_time).max = duration
                        playAnimation()
                        NotDoElse(playing)
                    } else {
                        DoElse(playing)
                    }
                    // Runs only when not playing: it shows the play icon and stops the animation.
                    e.elseLet {
                        findViewById<AppCompatImageView>(R.id.iv_play).setImageDrawable(
                            getDrawableRes(R.drawable.ic_qtz_music_play)
                        )
                        stopAnimation()
                    }
                }
            }
            MediaPlayerConstant.UPDATE_PAUSE_RESUME -> {
                activity.run {
                    val playing = MediaPlayerManager.instance.isPlaying
                    val e: Else = if (playing) {
                        findViewById<AppCompatImageView>(R.id.iv_play).setImageDrawable(
                            getDrawableRes(R.drawable.ic_qtz_music_pause)
                        )
                        val duration = MediaPlayerManager.instance.duration
                        findViewById<AppCompatSeekBar>(R.id.bar_play_time).max = duration
                        findViewById<AppCompatTextView>(R.id.tv_duration).text =
                            getStrTime(duration)
                        playAnimation()
                        NotDoElse(playing)
                    } else {
                        DoElse(playing)
                    }
                    e.elseLet {
                        findViewById<AppCompatImageView>(R.id.iv_play).setImageDrawable(
                            getDrawableRes(R.drawable.ic_qtz_music_play)
                        )
                        stopAnimation()
                    }
                }
            }
            // 加载当前歌曲的数据
            MediaPlayerConstant.UPDATE_INFO -> {
                activity.run {
                    // The current media is reloaded from MediaListData. The duration label and
                    // lyrics are then cleared so the previous track's values do not stay on screen
                    // while loadData, initMediaStatus and initDownloadState refill it.
                    mMedia = MediaListData.instance.getCurMedia()
                    findViewById<AppCompatTextView>(R.id.tv_duration).text = getStrTime(0)
                    findViewById<LrcView>(R.id.lrc).loadLrc("")
                    loadData()
                    initMediaStatus()
                    initDownloadState()
                }
            }
            MediaPlayerConstant.ERROR -> {
                // Only the dialog is dismissed; the buttons and labels keep their last state.
                activity.dismissDialogFragment()
            }
        }
        return false
    }
}
