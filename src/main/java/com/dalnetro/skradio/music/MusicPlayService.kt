/*
 * Plays a queue of Music items through a single MediaPlayer, driven by intents whose
 * KEY_MEDIA_STATE extra selects play, pause/resume, previous, next or seek. onStartCommand
 * dispatches to startMedia, pauseNResumeMedia and changeProgress, which funnel into playMedia;
 * playMedia prepares asynchronously, and PreparedListener seeks and starts once preparation ends.
 * The shared fields isPrepare, isPlaying, currentUrl and startTime let requests that arrive during
 * preparation be recorded and then applied in onPrepared. Track state goes out as
 * ACTION_UPDATE_INFO broadcasts, the length as ACTION_MEDIA_DURATION, and the position once a
 * second through mHandler, while Hawk keeps the current item and its duration.
 */
package com.dalnetro.skradio.music

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.widget.Toast

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.QTZConstants
import com.dalnetro.skradio.entity.Music

class MusicPlayService : Service(), AudioManager.OnAudioFocusChangeListener {
    private val MES_TIME = 0x01

    /**
     * Set to null when focus is fully lost or the player reports an error; onStartCommand builds a
     * new one when it finds null.
     */
    internal var mMediaPlayer: MediaPlayer? = null
    private var musicManager: MusicPlayManager? = null
    private var audioManager: AudioManager? = null
    /**
     * The latest requested start position in ms, overwritten while a preparation is running so
     * onPrepared applies the newest request.
     */
    private var startTime: Int = 0
    private var DEFAULT_CURRENT_TIME = 0
    /**
     * True from prepareAsync until onPrepared or onError; while it is true, start, pause and
     * seekTo are not called on the player.
     */
    private var isPrepare: Boolean = false
    /**
     * Whether the user wants playback, not the player's own state; onPrepared starts the player
     * only when this is true.
     */
    private var isPlaying: Boolean = false
    private var timer: CountDownTimer ?= null
    private var mediaBinder: MediaBinder? = null
    private var context: Context? = null
    private var mMusic: Music? = null
    /**
     * The URL last handed to the player; a mismatch with mMusic.musicUrl means the selected track
     * is not loaded yet.
     */
    private var currentUrl: String? = null
    private var mCurProgress: Long = 0
    private var mDuration: Long = 0
    private var mCurPos: Int = 0

    /**
     * Each MES_TIME message broadcasts the position and schedules the next one 1000 ms later, so
     * the loop runs until the player is null or the messages are removed.
     */
    internal val mHandler: Handler by lazy {
        Handler(Handler.Callback {
            if (it.what == MES_TIME) {
                if (null != mMediaPlayer) {
                    val pos = mMediaPlayer?.getCurrentPosition()
                    val intent = Intent()
                    intent.action = QTZConstants.ACTION_CURRENT_TIME
                    intent.putExtra("currentTime", pos)
                    sendBroadcast(intent)
                    mHandler.sendEmptyMessageDelayed(MES_TIME, 1000)
                }
            }
            false
        })
    }

    private fun initMediaPlayer() {
        mMediaPlayer = MediaPlayer()
        // When a track ends, the manager's item after the finished track's id becomes current and
        // is started from 0.
        mMediaPlayer!!.setOnCompletionListener {
            if (null != mMusic) {
                mMusic = musicManager?.getNextItem(mMusic!!.musicDetailId)
                startMedia()
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        // Any MediaBinder reads the service's own fields, so a freshly created binder reports the
        // same state as any other.
        return mMediaBinder ?: MediaBinder()
    }

    private var mMediaBinder: MediaBinder? = null

    /**
     * Returns false without requesting anything when audioManager is unset, i.e. before onCreate
     * has run.
     */
    fun requestFocus(): Boolean {
        //取得音频焦点，音频焦点是个中介，播放器要从这里请求一定权限才能播放
        //AudioManager.AUDIOFOCUS_GAIN	长时间持有
        //AudioManager.AUDIOFOCUS_GAIN_TRANSIENT	需要用较短的时间
        //AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK	和上面一样，不过建议播放器降低音量，而不是停止播放
        return if (audioManager != null) AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager!!.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        ) else false
    }

    fun abandonFocus(): Boolean {
        return if (audioManager != null) AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager!!.abandonAudioFocus(
            this
        ) else false
    }

    /**
     * Transient loss only pauses, ducking lowers the volume to 0.1, a full loss releases the
     * player, and regaining focus restores the volume to 1.0.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->
                if (null != mMediaPlayer) {
                    // 暂时失去Audio Focus，并会很快再次获得。必须停止Audio的播放，但是因为可
                    // 预计很快再次获得Audio Focus,可以不释放Media资源
                    if (mMediaPlayer!!.isPlaying) {
                        mMediaPlayer!!.pause()
                    }
                }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ->
                // 暂时失去AudioFocus，但是可以继续播放，不过要在降低音量。
                // 如下模拟用于降低音量的操作
                if (null != mMediaPlayer && mMediaPlayer!!.isPlaying) {
                    mMediaPlayer!!.setVolume(0.1f, 0.1f)
                }
            AudioManager.AUDIOFOCUS_LOSS ->
                // 完全失去Audio Focus，如有来电
                // 停止播放并且释放Audio资源，可按需求实现
                if (null != mMediaPlayer) {
                    if (mMediaPlayer!!.isPlaying) {
                        mMediaPlayer!!.stop()
                    }
                    mMediaPlayer!!.release()
                    // A null player makes the next onStartCommand create a fresh one and clear
                    // isPrepare and currentUrl.
                    mMediaPlayer = null
                }
            AudioManager.AUDIOFOCUS_GAIN ->
                mMediaPlayer?.setVolume(1.0f, 1.0f)
            else -> {
            }
        }
    }

    /**
     * Releases the player, gives up focus, stops the slow-network timer and deletes the two Hawk
     * keys written during playback.
     */
    override fun onDestroy() {
        // 停止播放器，释放资源
        if (mMediaPlayer != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer?.stop()
                mMediaPlayer?.reset()
                mMediaPlayer?.release()
            }
            mMediaPlayer = null
        }
        abandonFocus()
        timer?.cancel()
        super.onDestroy()
        Hawk.delete("current_play_music")
        Hawk.delete("current_play_duration")
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // With a null intent there is no state to act on, so the command is passed on unhandled.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId)
        }

        if (null == mMediaPlayer) {
            initMediaPlayer()
            // The new player holds no data, so these are cleared; the next resume then sees a URL
            // mismatch and prepares the track again.
            isPrepare = false
            currentUrl = null
        }

        // A missing extra gives 0; a state matching none of the branches below changes nothing.
        val state = intent.getIntExtra(QTZConstants.KEY_MEDIA_STATE, 0)
        if (state == QTZConstants.MEDIA_STATE_PLAY) { // 加载新播放列表
            val uuid = intent.getStringExtra("id")
            this.mMusic = musicManager?.getCurrentItem(uuid)
            if (this.mMusic != null) {
                startMedia()
            }

        } else if (state == QTZConstants.MEDIA_STATE_PAUSE_RESUME) { // 暂停开始
            if (mMusic != null) {
                pauseNResumeMedia()
            }

        } else if (state == QTZConstants.MEDIA_STATE_PREVIOUS) { // 上一首
            if (mMusic != null) {
                // If the manager returns null, mMusic becomes null and later commands that check
                // mMusic are ignored until a new PLAY arrives.
                mMusic = mMusic?.musicDetailId?.let { musicManager?.getLastItem(it) }
                startMedia()
            }

        } else if (state == QTZConstants.MEDIA_STATE_NEXT) { // 下一首
            if (mMusic != null) {
                mMusic = mMusic?.musicDetailId?.let { musicManager?.getNextItem(it) }
                startMedia()
            }

        } else if (state == QTZConstants.MEDIA_STATE_CHANGE_PROGRESS) { // 修改进度条
            if (mMusic != null) {
                // A missing extra gives -1.
                val changePro = intent.getIntExtra("progress", -1)
                changeProgress(changePro)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }


    override fun onCreate() {
        super.onCreate()
        isPrepare = false
        isPlaying = false
        mMusic = null
        // Started for each preparation and cancelled when it succeeds or fails; if 10000 ms pass
        // first, a slow-network toast is shown.
        timer = object : CountDownTimer(10000, 1000) {
            override fun onTick(l: Long) {}
            override fun onFinish() {
                Toast.makeText(this@MusicPlayService, "网络状态不佳，请耐心等待...", Toast.LENGTH_SHORT).show()
            }
        }
        initMediaPlayer()
        musicManager = MusicPlayManager()
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        requestFocus()
        context = this
        mediaBinder = MediaBinder()
    }

    private fun playMedia(current: Int) {
        // A preparation is already running, so only the position is recorded. For example,
        // pressing next to B while A prepares leaves currentUrl at A's URL; onPrepared sees the
        // mismatch and calls playMedia for B.
        if (isPrepare) {
            startTime = current
            return
        }
        startTime = current
        currentUrl = mMusic?.musicUrl
        Hawk.put("current_play_music", mMusic)
        try {
            mMediaPlayer?.run {
                // reset returns the player to the idle state, where a new data source can be set,
                // and the progress loop is stopped for the old track.
                reset()
                mHandler.removeMessages(MES_TIME)
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setDataSource(currentUrl)
                setOnPreparedListener(PreparedListener(current))
                setOnErrorListener(ErrorListener())
                // Set before prepareAsync so requests arriving during preparation are only
                // recorded.
                isPrepare = true
                timer?.start()
                prepareAsync()
            }
        } catch (e: Exception) {
            // The failure rolls back the state and tells listeners playback stopped; a null
            // currentUrl forces the next resume to prepare again.
            e.printStackTrace()
            isPrepare = false
            timer?.cancel()
            currentUrl = null
            isPlaying = false
            val intent = Intent(QTZConstants.ACTION_UPDATE_INFO)
            intent.putExtra("isPlaying", false)
            intent.putExtra("id", mMusic?.musicDetailId)
            intent.putExtra("groupId", mMusic?.musicMenuId)
            intent.putExtra("TitleName", mMusic?.title)
            sendBroadcast(intent)
            Toast.makeText(this, "音频文件播放错误...", Toast.LENGTH_SHORT).show()
        }
    }

    private fun startMedia() {
        val intent = Intent(QTZConstants.ACTION_UPDATE_INFO)
        // Marks that the user wants playback, announces the new track, then loads it from position
        // 0.
        isPlaying = true
        intent.putExtra("isPlaying", true)
        intent.putExtra("id", mMusic?.musicDetailId)
        intent.putExtra("groupId", mMusic?.musicMenuId)
        intent.putExtra("TitleName", mMusic?.title)
        sendBroadcast(intent)
        playMedia(DEFAULT_CURRENT_TIME)
    }

    private fun pauseNResumeMedia() {
        val intent = Intent(QTZConstants.ACTION_UPDATE_INFO)
        mMediaPlayer?.run {
            // Inside run, isPlaying is the player's state and isPrepare is the service flag.
            // Playback counts as active if the player is playing or a preparation is pending with
            // playback wanted; pausing during preparation only clears the flag, so onPrepared does
            // not start.
            if (isPlaying || (isPrepare && this@MusicPlayService.isPlaying)) {
                this@MusicPlayService.isPlaying = false
                mHandler.removeMessages(MES_TIME)
                intent.putExtra("isPlaying", false)
                if (!isPrepare) {
                    pause()
                }
            } else {
                this@MusicPlayService.isPlaying = true
                mHandler.sendEmptyMessage(MES_TIME)
                intent.putExtra("isPlaying", true)
                // An unloaded track is prepared, one still preparing starts in onPrepared, and a
                // loaded one resumes directly.
                if (currentUrl != mMusic?.musicUrl) {
                    playMedia(DEFAULT_CURRENT_TIME)
                } else if (!isPrepare) {
                    start()
                }
            }
            sendBroadcast(intent)
        }
    }

    /**
     * For example, progress 30000 during preparation only sets startTime, and onPrepared then
     * seeks to 30000; an unloaded track is prepared at that position.
     */
    private fun changeProgress(currentTime: Int) {
        mHandler.removeMessages(MES_TIME)
        mMediaPlayer?.run {
            if (currentUrl != mMusic?.musicUrl) {
                playMedia(currentTime)
            } else {
                if (!isPrepare) {
                    seekTo(currentTime)
                    mHandler.sendEmptyMessage(MES_TIME)
                } else {
                    startTime = currentTime
                }
            }
        }
    }

    /**
     * Reads the player directly and returns 0 or false while it is null; isPlaying here is the
     * player's state, not the user's request kept in the service flag.
     */
    inner class MediaBinder : Binder() {

        val currentMusic: Music?
            get() = mMusic

        val durationTime: Int
            get() = if (null != mMediaPlayer)
                mMediaPlayer?.duration ?: 0 // 获取进度条总长度
            else 0

        val currentTime: Int
            get() = if (null != mMediaPlayer)
                mMediaPlayer?.currentPosition ?: 0 // 获取当前进度
            else 0

        val isPlaying: Boolean
            get() = if (null != mMediaPlayer)
                mMediaPlayer?.isPlaying ?: false // 获取当前状态
            else false
    }

    /**
     * currentTime is the position given when the listener was created, replaced by startTime if a
     * seek arrived during preparation.
     */
    private inner class PreparedListener(private var currentTime: Int) : MediaPlayer.OnPreparedListener {

        override fun onPrepared(mp: MediaPlayer) {
            timer?.cancel()
            isPrepare = false
            // The selected track changed during preparation, so the new one is prepared instead of
            // starting this one.
            if (currentUrl != mMusic?.musicUrl) {
                playMedia(startTime)
                return
            }

            if (startTime != currentTime) {
                currentTime = startTime
            }

            // A position of 0 plays from the start without a seek.
            if (currentTime > 0) {
                mMediaPlayer?.seekTo(currentTime) // 从中间开始播放
            }
            mHandler.sendEmptyMessage(MES_TIME)

            val intent = Intent()
            intent.action = QTZConstants.ACTION_MEDIA_DURATION
            val duration: Int? = mMediaPlayer?.duration
            Hawk.put("current_play_duration", duration)
            intent.putExtra("duration", duration)
            sendBroadcast(intent)
            // If the user paused during preparation, the track stays prepared and waits at its
            // position.
            if (isPlaying) {
                mMediaPlayer?.run { start() }  // 准备播放
            }
            Hawk.put("curPlayMusic", mMusic)
        }
    }

    /**
     * Clears the field so the next command builds a new player and releases the failed one on a
     * separate thread; returning true marks the error handled, so the completion listener does not
     * fire.
     */
    private inner class ErrorListener : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
            isPrepare = false
            timer?.run { cancel() }
            mMediaPlayer = null
            Thread(Runnable {
                mp.reset()
                mp.release()
            }).start()
            Toast.makeText(this@MusicPlayService, "音频文件播放错误...", Toast.LENGTH_SHORT).show()
            return true
        }
    }
}
