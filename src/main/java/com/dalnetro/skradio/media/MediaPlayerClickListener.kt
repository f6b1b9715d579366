/*
 * Routes every click on the player screen to one action by comparing the clicked view with views
 * looked up by id on MediaPlayerActivity. Playback buttons only send action broadcasts, so the
 * playback work happens wherever those broadcasts are received. The mode button also writes the
 * next mode through Hawk before it broadcasts. Popup buttons create their window on first use and
 * store it on the activity, so later clicks reuse the same instance. The collect, share and
 * download buttons build an Else result and pass the follow-up work to elseLet, which runs only
 * when the guard passed.
 */
package com.dalnetro.skradio.media

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.isConnected
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.widget.MusicSheetPopWindow
import com.dalnetro.skradio.widget.popwindow.MusicCountDownWindow
import android.view.View
import me.wcy.lrcview.LrcView

/**
 * MediaPlayerActivity中各View的点击事件处理
 *
 * 条件成立的分支处理后返回 NotDoElse，否则返回 DoElse，elseLet 中的逻辑只在 DoElse 时执行
 */
class MediaPlayerClickListener(val activity: MediaPlayerActivity) : View.OnClickListener {
    /**
     * Branches are checked from top to bottom, and each check calls findViewById again. A click on
     * a view not listed here runs every lookup and then does nothing.
     */
    override fun onClick(v: View) {
        when (v) {
            activity.findViewById<AppCompatImageView>(R.id.iv_back) -> {
                activity.onBackPressed()
            }
            activity.findViewById<AppCompatImageView>(R.id.iv_play) -> {
                // One action covers both pause and resume; this listener neither reads nor changes
                // the play state itself.
                activity.sendBroadcast("com.mediademo.MEDIA_STATE_PAUSE_RESUME")
            }
            activity.findViewById<AppCompatImageView>(R.id.iv_next) -> {
                activity.sendBroadcast("com.mediademo.MEDIA_STATE_NEXT")
            }
            activity.findViewById<AppCompatImageView>(R.id.iv_previous) -> {
                activity.sendBroadcast(
                    "com.mediademo.MEDIA_STATE_PREVIOUS"
                )
            }
            activity.findViewById<AppCompatImageView>(R.id.iv_collect) -> {
                // When offline, a toast is shown and NotDoElse makes elseLet skip
                // CollectClickLambda. When online, that lambda runs and receives this listener.
                val connected = isConnected()
                val e: Else = if (!connected) {
                    shortToast("当前网络不可用...")
                    NotDoElse(connected)
                } else {
                    DoElse(connected)
                }
                e.elseLet(CollectClickLambda(this))
            }
            activity.findViewById<AppCompatImageView>(R.id.iv_music_list) -> {
                // The window is built only on the first click and kept on the activity. The !!
                // below relies on that assignment, or on an earlier one.
                val isCreate = activity.musicSheetPopWindow == null
                if (isCreate) {
                    activity.musicSheetPopWindow = MusicSheetPopWindow(activity)
                    NotDoElse(isCreate)
                } else {
                    DoElse(isCreate)
                }
                activity.musicSheetPopWindow!!.show(activity.window.decorView)
            }
            activity.findViewById<AppCompatImageView>(R.id.iv_mode) -> {
                // Cycles random to list, list to loop, and loop back to random. For any other mode
                // value nothing is stored, but refreshPlayMode and the broadcast still run.
                when (activity.mode) {
                    MediaPlayerConstant.PLAY_MODE_RANDOM -> {
                        Hawk.put(MediaPlayerConstant.PLAY_MODE, MediaPlayerConstant.PLAY_MODE_LIST)
                        shortToast("列表循环")
                    }
                    MediaPlayerConstant.PLAY_MODE_LIST -> {
                        Hawk.put(MediaPlayerConstant.PLAY_MODE, MediaPlayerConstant.PLAY_MODE_LOOP)
                        shortToast("单曲循环")
                    }
                    MediaPlayerConstant.PLAY_MODE_LOOP -> {
                        Hawk.put(MediaPlayerConstant.PLAY_MODE, MediaPlayerConstant.PLAY_MODE_RANDOM)
                        shortToast("随机播放")
                    }
                }
                activity.refreshPlayMode()
                activity.sendBroadcast("com.mediademo.MEDIA_STATE_CHANGE_MODE")
            }
            activity.findViewById<AppCompatImageView>(R.id.iv_timer) -> {
                // Same create-once pattern as the music sheet window.
                val isCreate = activity.musicCountDownWindow == null
                if (isCreate) {
                    activity.musicCountDownWindow = MusicCountDownWindow(activity)
                    NotDoElse(isCreate)
                } else {
                    DoElse(isCreate)
                }
                activity.musicCountDownWindow!!.show(activity.window.decorView)
            }
            activity.findViewById<ConstraintLayout>(R.id.cly_album) -> {
                // isShowLrc records which face of the album area is visible, and each click flips
                // it. Example: with lyrics showing (true), the cover and background become
                // visible, the lyrics are hidden, the flag becomes false, and elseLet is skipped.
                val isLyric = activity.isShowLrc
                val e: Else = if (isLyric) {
                    activity.findViewById<AppCompatImageView>(R.id.iv_album_bg)
                        .visibility = View.VISIBLE
                    activity.findViewById<AppCompatImageView>(R.id.iv_album_cover)
                        .visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the view's layout space, so the album area
                    // does not resize when it switches.
                    activity.findViewById<LrcView>(R.id.lrc).visibility = View.INVISIBLE
                    activity.isShowLrc = false
                    NotDoElse(isLyric)
                } else {
                    DoElse(isLyric)
                }
                e.elseLet {
                    activity.findViewById<AppCompatImageView>(R.id.iv_album_bg)
                        .visibility = View.INVISIBLE
                    activity.findViewById<AppCompatImageView>(R.id.iv_album_cover)
                        .visibility = View.INVISIBLE
                    activity.findViewById<LrcView>(R.id.lrc).visibility = View.VISIBLE
                    activity.isShowLrc = true
                }
            }
            activity.findViewById<AppCompatImageView>(R.id.iv_share) -> {
                // Three guards run in sequence: network, the WeChat client being installed, and a
                // current media. Each failed guard shows its own toast and stops the chain, so
                // shareMusic runs only when all three pass.
                val connected = isConnected()
                val e: Else = if (!connected) {
                    shortToast("当前网络不可用...")
                    NotDoElse(connected)
                } else {
                    DoElse(connected)
                }
                e.elseLet {
                    val notInstalled = !QTZApp.iwxapi.isWXAppInstalled
                    val wxElse: Else = if (notInstalled) {
                        shortToast(getTextRes(R.string.wx_not_installed))
                        NotDoElse(notInstalled)
                    } else {
                        DoElse(notInstalled)
                    }
                    wxElse.elseLet {
                        val noMedia = activity.mMedia == null
                        val mediaElse: Else = if (noMedia) {
                            shortToast("当前播放歌曲为空...")
                            NotDoElse(noMedia)
                        } else {
                            DoElse(noMedia)
                        }
                        mediaElse.elseLet {
                            activity.shareMusic()
                        }
                    }
                }
            }
            activity.findViewById<AppCompatImageView>(R.id.iv_download) -> {
                // Same network guard as collect. WifiDownloadLambda receives this listener and
                // runs only when online.
                val connected = isConnected()
                val e: Else = if (!connected) {
                    shortToast("当前网络不可用...")
                    NotDoElse(connected)
                } else {
                    DoElse(connected)
                }
                e.elseLet(WifiDownloadLambda(this))
            }
        }
    }
}
