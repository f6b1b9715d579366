/*
 * Serves as a client-side helper for the music playback service and talks to it in two directions.
 * bindService attaches a ServiceConnection, and the binder it receives answers direct queries for
 * the current music, the times and the play state. Each command method stores a state code, plus
 * an optional argument, in fields, and sendState packs these into an Intent delivered with
 * startService. Updates coming back arrive as broadcasts through the inner receiver, which
 * forwards them to the single MediaStateChangeListener. Set the listener before binding, because
 * the connection pushes a state snapshot to it only once, at connect time.
 */
package com.dalnetro.skradio.music

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.QTZConstants
import com.dalnetro.skradio.entity.Music

/**
 * @description 媒体播放工具类
 */
class MusicPlayUtil {
    
    /**
     * This application context is used to register the receiver and to start or stop the service.
     * bindService and unbindService take their own Context instead, and Android requires both of
     * those calls to use the same one.
     */
    private var context: Context? = QTZApp.instance
    private var mBinder: MusicPlayService.MediaBinder? = null
    private var listener: MediaStateChangeListener? = null
    
    private val mediaDetailBroadcastReceiver = MediaDetailBroadcastReceiver()
    /**
     * Holds the last command code. mediaId and currentProgress are only attached by sendState for
     * the PLAY and CHANGE_PROGRESS codes respectively.
     */
    private var mediaState: Int = 0
    private var mediaId: String? = null
    // 拖动后的播放进度
    private var currentProgress: Int = 0
    
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Log.e("MusicPlayUtil", "onServiceConnected")
            mBinder = service as MusicPlayService.MediaBinder
            // 当成功连接上服务的时候回调listener对象
            val music = mBinder!!.currentMusic
            // Nothing is pushed when no music is loaded or no listener is set yet. A listener set
            // after connection therefore waits for the next broadcast.
            if (music != null && listener != null) {
                listener!!.onMediaStateChange(mBinder!!.isPlaying)
                listener!!.onMediaInfoChange(
                    music.musicDetailId,
                    music.title,
                        music.musicMenuId
                )
                listener!!.onMediaCurrentTimeChange(mBinder!!.currentTime)
                listener!!.onMediaDurationTimeChange(mBinder!!.durationTime)
            }
        }
        
        override fun onServiceDisconnected(name: ComponentName) {
            Log.e("MusicPlayUtil", "onServiceDisconnected")
            // From here on, the getters below fall back to their defaults of null, 0 and false
            // until a new connection arrives.
            mBinder = null
        }
    }
    
    // 动态注册广播
    fun registerReceiver() {
        val filter = IntentFilter()
        filter.addAction(QTZConstants.ACTION_UPDATE_INFO)
        filter.addAction(QTZConstants.ACTION_CURRENT_TIME)
        filter.addAction(QTZConstants.ACTION_MEDIA_DURATION)
        // With a null context, registration silently does not happen.
        context?.registerReceiver(mediaDetailBroadcastReceiver, filter)
    }
    
    fun unregisterReceiver() {
        // Android throws IllegalArgumentException if this receiver was not registered first, so
        // call this only after registerReceiver.
        context?.unregisterReceiver(mediaDetailBroadcastReceiver)
    }
    
    /**
     * 绑定音乐播放服务
     */
    fun bindService(context: Context) {
        val intent = Intent()
        intent.action = QTZConstants.ACTION_MEDIA_SERVICE
        intent.setPackage(QTZConstants.APP_PACKAGE_NAME)
        // BIND_AUTO_CREATE starts the service if needed. onServiceConnected runs later and
        // asynchronously, so mBinder stays null and the getters return defaults until then.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }
    
    /**
     * 解绑音乐播放服务
     */
    fun unbindService(context: Context) {
        context.unbindService(connection)
    }
    
    /**
     * 获取当前播放的音乐
     */
    fun getCurrentMusic(): Music? {
        // Each getter reads straight from the binder when connected. For example, getDurationTime
        // returns 0 before connection or after a disconnect.
        return if (mBinder != null) {
            mBinder!!.currentMusic
        } else null
    }
    
    /**
     * 获取总时间
     */
    fun getDurationTime(): Int {
        return if (mBinder != null) {
            mBinder!!.durationTime
        } else 0
    }
    
    /**
     * 获取当前播放进度
     */
    fun getCurrentTime(): Int {
        return if (mBinder != null) {
            mBinder!!.currentTime
        } else 0
    }
    
    /**
     * 判断是否正在播放
     */
    fun isPlaying(): Boolean {
        return if (mBinder != null) {
            mBinder!!.isPlaying
        } else false
    }
    
    /**
     * 开始播放指定媒体
     */
    fun startPlay(mediaId: String?) {
        this.mediaState = QTZConstants.MEDIA_STATE_PLAY
        this.mediaId = mediaId
        sendState()
    }
    
    
    /**
     * 播放暂停、播放重新开始
     */
    fun stopOrRestartPlay() {
        // The same code is sent for both pause and resume, with no extra attached. The receiving
        // side decides which action applies.
        this.mediaState = QTZConstants.MEDIA_STATE_PAUSE_RESUME
        sendState()
    }
    
    /**
     * seekBar 拖动改变播放进度
     */
    fun changeProgressBar(current: Int) {
        this.mediaState = QTZConstants.MEDIA_STATE_CHANGE_PROGRESS
        this.currentProgress = current
        sendState()
    }
    
    /**
     * 上一首
     */
    fun playPrevious() {
        this.mediaState = QTZConstants.MEDIA_STATE_PREVIOUS
        sendState()
    }
    
    /**
     * 下一首
     */
    fun playNext() {
        this.mediaState = QTZConstants.MEDIA_STATE_NEXT
        sendState()
    }
    
    private fun sendState() {
        val it = Intent()
        it.action = QTZConstants.ACTION_MEDIA_SERVICE
        it.setPackage(QTZConstants.APP_PACKAGE_NAME)
        it.putExtra(QTZConstants.KEY_MEDIA_STATE, mediaState)
        // Only PLAY and CHANGE_PROGRESS carry an argument. For example, changeProgressBar(30)
        // sends the state code plus progress=30, while playNext sends the code alone. Old mediaId
        // or currentProgress values therefore never leak into other commands.
        when (mediaState) {
            QTZConstants.MEDIA_STATE_PLAY -> it.putExtra("id", mediaId)
            QTZConstants.MEDIA_STATE_CHANGE_PROGRESS -> it.putExtra("progress", currentProgress)
        }
        // Every command is delivered as a separate start request to the same service action. If
        // the context is null, the command is dropped.
        context?.startService(it)
    }
    
    
    /**
     * 停止音乐播放服务
     */
    fun stopService() {
        val it = Intent()
        it.action = QTZConstants.ACTION_MEDIA_SERVICE
        it.setPackage(QTZConstants.APP_PACKAGE_NAME)
        // Uses the same action and package as binding, so this targets the same service.
        context?.stopService(it)
    }
    
    /**
     * Callbacks are fed from two sources: once from onServiceConnected, and then from each
     * matching broadcast.
     */
    interface MediaStateChangeListener {
        
        fun onMediaInfoChange(storyId: String?, name: String?, groupId: String?)
        
        fun onMediaStateChange(isPlaying: Boolean)
        
        /**
         * 当前播放时间变化监听
         */
        fun onMediaCurrentTimeChange(current: Int)
        
        /**
         * 媒体总时长变化监听
         */
        fun onMediaDurationTimeChange(duration: Int)
        
    }
    
    /**
     * 设置监听
     */
    fun setMediaStateChangeListener(listener: MediaStateChangeListener) {
        this.listener = listener
    }
    
    
    inner class MediaDetailBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == QTZConstants.ACTION_UPDATE_INFO) {
                // A missing isPlaying extra counts as playing. The state callback fires on every
                // info broadcast, but the info callback fires only when a title is present.
                val isPlaying = intent.getBooleanExtra("isPlaying", true)
                val storyTitle = intent.getStringExtra("TitleName")
                val storyId = intent.getStringExtra("id")
                val groupId = intent.getStringExtra("groupId")
                if (listener != null) {
                    listener?.onMediaStateChange(isPlaying)
                    storyTitle?.let {
                        listener?.onMediaInfoChange(
                            storyId, storyTitle, groupId
                        )
                    }
                }
            } else if (action == QTZConstants.ACTION_CURRENT_TIME) {
                // A missing extra reaches the listener as -1, so listeners should handle that
                // value.
                val currentTime = intent.getIntExtra("currentTime", -1)
                if (listener != null) {
                    listener?.onMediaCurrentTimeChange(currentTime)
                }
            } else if (action == QTZConstants.ACTION_MEDIA_DURATION) {
                // A missing duration is passed on as 0.
                val duration = intent.getIntExtra("duration", 0)
                if (listener != null) {
                    listener?.onMediaDurationTimeChange(duration)
                }
            }
        }
    }
}
