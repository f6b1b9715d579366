/*
 * Runs playback as a foreground service that owns no player itself but drives the shared
 * MediaPlayerManager, picking tracks through MediaListData and the current play mode. Commands
 * arrive as broadcasts handled by MusicPlayerReceiver. Results go back out as broadcasts through
 * sendMedia, and as RxBusSimple events for progress and the sleep timer. onCreate must register
 * the receiver, post the notification, load the mode and install the player listeners before any
 * command can act, and onDestroy undoes the receiver, the timer and the listeners.
 */
package com.dalnetro.skradio.media

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.RxEvent
import com.dalnetro.skradio.media.mode.IPlayMode
import com.dalnetro.skradio.media.mode.ListPlayMode
import com.dalnetro.skradio.media.mode.LoopPlayMode
import com.dalnetro.skradio.media.mode.RandomPlayMode
import com.dalnetro.skradio.ui.index.MainActivity
import com.dalnetro.skradio.utils.AudioFocusManager
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.RxBusSimple
import com.dalnetro.skradio.utils.getExternalAppMusicPath
import com.dalnetro.skradio.utils.isFileExists
import com.dalnetro.skradio.utils.getFileNameFromUrl
import com.dalnetro.skradio.utils.isConnected
import com.dalnetro.skradio.utils.shortToast

import timber.log.Timber

class MediaPlayerService : Service() {

    private lateinit var mReceiver: MusicPlayerReceiver
    /**
     * Null until updatePlayMode runs in onCreate; playPrevious and playNext dereference it with
     * !!, so they depend on that order.
     */
    private var playMode: IPlayMode? = null

    override fun onCreate() {
        super.onCreate()
        registerReceiver()
        initNotification()
        updatePlayMode()
        initMediaListener()
        Timber.e("AudioFocusManager => onCreate")
        // Losing audio focus pauses the shared player; the play callback is empty, so regaining
        // focus starts nothing here.
        AudioFocusManager(this)
            .requestAudioFocus(object : AudioFocusManager.AudioListener {
                override fun play() {

                }

                override fun pause() {
                    Timber.e("停止了")
                    MediaPlayerManager.getInstance().pause()
                }
            })

    }

    private fun initNotification() {
        createNotificationChannel()
        val notificationIntent = Intent(this, MainActivity::class.java)
        // Android 12 and later require the mutability flag on every PendingIntent.
        val pendingIntent = PendingIntent.getActivity(this,
            0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)

        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("示例电台")
            .setContentText("")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pendingIntent)
            .build()

        // Promotes the service to the foreground with notification id 1; on Android 8 and later
        // the channel must already exist, which is why createNotificationChannel runs first.
        startForeground(1, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver()
        // Passing zero cancels any running sleep timer without starting a new one.
        resetCountDownTimer(0L)
        // MediaPlayerManager comes from getInstance and keeps its listeners after the service
        // ends, so they are replaced with no-ops that no longer capture this service.
        MediaPlayerManager.getInstance().setCompleteListener { }
        MediaPlayerManager.getInstance().setOnErrorListener { _, _, _ -> false }
        MediaPlayerManager.getInstance().setOnPreparedListener { }
    }

    //region Init

    override fun onBind(intent: Intent?): IBinder? {
        // Returning null means the service can be started but not bound, so all control goes
        // through broadcasts.
        return null
    }

    private fun registerReceiver() {
        mReceiver = MusicPlayerReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.mediademo.MEDIA_STATE_PLAY")
        intentFilter.addAction("com.mediademo.MEDIA_STATE_PAUSE_RESUME")
        intentFilter.addAction("com.mediademo.MEDIA_STATE_PREVIOUS")
        intentFilter.addAction("com.mediademo.MEDIA_STATE_NEXT")
        intentFilter.addAction("com.mediademo.MEDIA_STATE_CHANGE_PROGRESS")
        intentFilter.addAction("com.mediademo.MEDIA_STATE_CHANGE_MODE")
        intentFilter.addAction("com.mediademo.MEDIA_STATE_COUNT_TIMER")
        intentFilter.addAction("com.mediademo.MEDIA_STATE_COUNT_DOWN")
        // Each action here is matched in MusicPlayerReceiver.onReceive; an action registered
        // without a branch there is received and ignored.
        registerReceiver(mReceiver, intentFilter)
    }

    private fun unregisterReceiver() {
        unregisterReceiver(mReceiver)
    }

    // 2 = loop, 3 = random, anything else = list
    private fun updatePlayMode() {
        // Read on create and again on every mode-change broadcast, so a newly stored mode takes
        // effect only when that broadcast arrives.
        when (Hawk.get<Int>(MediaPlayerConstant.PLAY_MODE)) {
            MediaPlayerConstant.PLAY_MODE_LOOP -> {
                playMode = LoopPlayMode()
            }
            MediaPlayerConstant.PLAY_MODE_RANDOM -> {
                playMode = RandomPlayMode()
            }
            else -> {
                playMode = ListPlayMode()
            }
        }
    }

    private fun initMediaListener() {
        // A finished track advances with byUser false, while the receiver's next action passes
        // true.
        MediaPlayerManager.getInstance().setCompleteListener { mp ->
            playNext(false)
        }
        MediaPlayerManager.getInstance().setOnMediaProgressUpdateListener(object : MediaPlayerManager.OnMediaProgressUpdateListener {
            override fun onProgress(progress: Int) {
                // Progress values go to RxBusSimple subscribers unchanged, as ProgressUpdate
                // events.
                RxBusSimple.publish(RxEvent.ProgressUpdate(progress))
            }
        })
        MediaPlayerManager.getInstance().setOnBufferingUpdateListener { mp, per ->
            Timber.e("OnBufferingUpdateListener执行了:$per")
        }
        MediaPlayerManager.getInstance().setOnErrorListener { mp, what, extra ->
            val connected = isConnected()
            // Connectivity is checked when the error happens: with no network a toast is shown at
            // once and NotDoElse is built; when connected, DoElse is built and the other toast
            // sits in the elseLet block that follows.
            val connectState: Else = if (!connected) {
                shortToast("当前网络不可用...")
                NotDoElse(connected)
            } else {
                DoElse(connected)
            }
            connectState.elseLet {
                shortToast("音频文件播放错误...")
            }
            // The error broadcast goes out whichever connectivity branch was taken.
            sendMedia("com.radioapp.MEDIA_ERROR")
            false
        }
        // Each completed prepare is announced with the MEDIA_PREPARE_COMPLETE broadcast.
        MediaPlayerManager.getInstance().setOnPreparedListener { mp ->
            sendMedia("com.radioapp.MEDIA_PREPARE_COMPLETE")
            Timber.e("OnPreparedListener执行了")
        }
    }

    //endregion

    //region Play & Pause

    fun playPrevious(byUser: Boolean) {
        // Nothing happens if there is no current media, if it has no id, or if the mode returns no
        // item; the chosen item is stored as current before playback starts.
        MediaListData.getInstance().getCurMedia()?.id?.let { curId ->
            val item = playMode!!.getPreviousItem(curId, byUser)
            item?.run {
                MediaListData.getInstance().setCurMedia(this)
                playMusic(this)
            }
        }
    }

    /**
     * Same flow as playPrevious, but asks the mode for the following item.
     */
    fun playNext(byUser: Boolean) {
        MediaListData.getInstance().getCurMedia()?.id?.let { curId ->
            val item = playMode!!.getNextItem(curId, byUser)
            item?.run {
                MediaListData.getInstance().setCurMedia(this)
                playMusic(this)
            }
        }
    }

    fun pauseOrResume() {
        val isPlaying = MediaPlayerManager.getInstance().isPlaying()
        // Only the playing branch pauses; start() is in the elseLet block for the not-playing
        // case. The pause-resume broadcast is sent either way.
        val playState: Else = if (isPlaying) {
            MediaPlayerManager.getInstance().pause()
            NotDoElse(isPlaying)
        } else {
            DoElse(isPlaying)
        }
        playState.elseLet {
            MediaPlayerManager.getInstance().start()
        }
        sendMedia("com.radioapp.MEDIA_UPDATE_PAUSE_RESUME")
    }

    private fun playMusic(media: Media?) {
        // A null media, such as no current item when the play action arrives, does nothing.
        media?.run {
            playMusicStep(resUrl)
        }
    }

    // Plays the downloaded copy if present, otherwise streams the url
    private fun playMusicStep(url: String) {
        // The local copy is looked up by joining the app music folder with the name
        // getFileNameFromUrl derives from the url; a file at that path is played in place of the
        // url.
        val filePath = "${getExternalAppMusicPath()}/${getFileNameFromUrl(url)}"
        val fileExists = filePath.isFileExists()
        val fileState: Else = if (fileExists) {
            MediaPlayerManager.getInstance().playOnCustom(filePath)
            NotDoElse(fileExists)
        } else {
            DoElse(fileExists)
        }
        fileState.elseLet {
            MediaPlayerManager.getInstance().playOnCustom(url)
        }
        // The info broadcast follows the playOnCustom call, whichever source was used.
        sendMedia("com.radioapp.MEDIA_UPDATE_INFO")
    }

    //endregion

    fun sendMedia(action: String) {
        val intent = Intent(packageName)
        intent.action = action
        sendBroadcast(intent)
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android 8 (API 26); on older versions
        // NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                "Foreground Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager!!.createNotificationChannel(serviceChannel)
        }
    }

    companion object {
        const val CHANNEL_ID = "MediaPlayerService"

        /**
         * Kept in the companion, so a single timer is shared across service instances;
         * resetCountDownTimer cancels the previous one before creating another.
         */
        @JvmStatic
        var mCountDownTimer: CountDownTimer? = null
    }

    inner class MusicPlayerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.mediademo.MEDIA_STATE_PLAY" -> {
                    // Plays the stored current item again through playMusic; with no current media
                    // nothing happens.
                    playMusic(MediaListData.getInstance().getCurMedia())
                }
                "com.mediademo.MEDIA_STATE_PAUSE_RESUME" -> {
                    pauseOrResume()
                }
                "com.mediademo.MEDIA_STATE_PREVIOUS" -> {
                    playPrevious(true)
                }
                "com.mediademo.MEDIA_STATE_NEXT" -> {
                    playNext(true)
                }
                "com.mediademo.MEDIA_STATE_CHANGE_PROGRESS" -> {
                    // A missing extra seeks to 0.
                    val progress = intent.getIntExtra("progress", 0)
                    MediaPlayerManager.getInstance().seekTo(progress)
                }
                "com.mediademo.MEDIA_STATE_CHANGE_MODE" -> {
                    updatePlayMode()
                }
                "com.mediademo.MEDIA_STATE_COUNT_TIMER" -> {
                    // A missing time extra reads as 0, which only cancels the sleep timer.
                    resetCountDownTimer(intent.getLongExtra("time", 0))
                }
            }
        }
    }

    fun resetCountDownTimer(time: Long) {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
        // Zero means cancel only. Otherwise the timer runs 300 ms longer than asked and ticks
        // every second: for time = 60000 it lasts 60300 ms, and the first tick reports roughly
        // 60300.
        if (time != 0L) {
            mCountDownTimer = object : CountDownTimer(time + 300, 1000) {
                override fun onFinish() {
                    // When the timer ends, playback pauses only if it is playing; the other case
                    // only logs. The pause-resume broadcast and a CountDownUpdate of 0 go out in
                    // both cases, so listeners see that the timer has finished.
                    val isPlaying = MediaPlayerManager.getInstance().isPlaying()
                    val playState: Else = if (isPlaying) {
                        MediaPlayerManager.getInstance().pause()
                        NotDoElse(isPlaying)
                    } else {
                        DoElse(isPlaying)
                    }
                    playState.elseLet {
                        Timber.e("音频没在播放中！")
                    }
                    sendMedia("com.radioapp.MEDIA_UPDATE_PAUSE_RESUME")
                    Timber.e("结束倒计时")
                    RxBusSimple.publish(RxEvent.CountDownUpdate(0L))
                }

                override fun onTick(time: Long) {
                    Timber.e("倒计时：$time")
                    // Each tick publishes the remaining milliseconds.
                    RxBusSimple.publish(RxEvent.CountDownUpdate(time))
                }
            }
        }
        // When time is zero the field is null here, so no timer starts.
        mCountDownTimer?.start()
    }
}
