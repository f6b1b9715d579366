/*
 * Plays a lesson video full screen and opens an interactive exercise screen each time playback
 * reaches the show time of one of the lesson's nodes. equip reads the lesson key, video URL and
 * title from the intent and takes audio focus. init wires up the player listener and the buttons,
 * then calls queryLessonDetail, which fetches the nodes, builds a map keyed by show time in
 * ascending order, fills showTimeList and only then loads the video. Progress is polled through
 * the shared SecondMillCountTimer singleton: onPrepared, the play button and every onResume after
 * the first each install the same tick callback. Each tick reads the player progress, truncates it
 * to whole seconds and, if that second is still pending, removes it, opens the screen for that
 * node's kind and cancels the callback. Pausing, completion, errors, loss of audio focus, onPause
 * and onDestroy also cancel the callback, so a tick callback runs only while the video plays.
 */
package com.dalnetro.skradio.ui.okya.core

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.CourseLessonDetailParams
import com.dalnetro.skradio.entity.CourseNodeDto
import com.dalnetro.skradio.entity.NodePair
import com.dalnetro.skradio.media.MediaPlayerManager
import com.dalnetro.skradio.ui.video.CPIJKVideoPlayerListener
import com.dalnetro.skradio.utils.AudioFocusManager
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.time.SecondMillCountTimer
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_mcvideo_play.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import timber.log.Timber
import tv.danmaku.ijk.media.player.IMediaPlayer

class MCVideoPlayActivity : BaseActivity() {
    /**
     * The first onResume after creation leaves playback alone, because onPrepared starts it. Every
     * later resume, such as returning from an exercise screen, restarts the player and the
     * polling.
     */
    private var firstResume = true
    /**
     * Tracks whether the top bar, the back button and the title are currently visible; each tap on
     * the player flips it.
     */
    private var isShowBar = true
    private lateinit var lessonUnique: String
    private lateinit var mediaName: String
    private lateinit var mediaUrl: String
    /**
     * The last progress value read from the player on a tick. It is divided by 1000 and truncated
     * so it can be matched against the node show times used as keys in nodeHashMap.
     */
    var curProgress = 0L
    /**
     * Set in onPrepared and 0 until then. Ticks cancel polling once curProgress exceeds it.
     */
    var duration = 0
    /**
     * Show times whose nodes have not fired yet. An entry is only removed when its node fires, and
     * it is refilled only in queryLessonDetail, so each node fires at most once per fetch. Seeking
     * back or replaying does not fire it again.
     */
    var showTimeList = arrayListOf<Int>()
    /**
     * Maps a show time to its node. Questions are inserted first, then chains, then clicks, so
     * when two nodes share a show time the later kind overwrites the earlier one.
     */
    var nodeHashMap = linkedMapOf<Int, NodePair>()
    /**
     * Assigned only in the success branch of queryLessonDetail. Reading it before the request
     * succeeds throws UninitializedPropertyAccessException.
     */
    lateinit var playNode: CourseNodeDto
    override fun inflateLayoutId(): Int = R.layout.activity_mcvideo_play

    override fun equip() {
        lifecycle.addObserver(SecondMillCountTimer.instance)
        // The three extras are read with !!, so starting this activity without any of them throws
        // a NullPointerException here.
        lessonUnique = intent.getStringExtra("lessonUnique")!!
        mediaUrl = intent.getStringExtra("mediaUrl")!!
        mediaName = intent.getStringExtra("mediaName")!!
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Losing audio focus pauses ijk_player and stops polling. Regaining focus does nothing.
        AudioFocusManager(this).requestAudioFocus(object : AudioFocusManager.AudioListener {
            // Uses safe calls on the views. This path pauses playback and stops polling, but
            // play() leaves them stopped, so the user has to press play to continue.
            override fun pause() {
                ijk_player?.pause()
                iv_play?.isSelected = false
                SecondMillCountTimer.instance.cancelCallback()
            }

            override fun play() {
            }
        })
    }

    override fun init() {
        // The seek bar is disabled, and nothing in this file enables it again.
        bar_play_time.isEnabled = false
        ijk_player.setListener(object : CPIJKVideoPlayerListener() {

            override fun onCompletion(iMediaPlayer: IMediaPlayer?) {
                SecondMillCountTimer.instance.cancelCallback()
                iv_play.isSelected = false
            }

            // Playback and polling start only once the player is prepared. This means duration
            // already holds the real length before the first tick compares progress against it.
            override fun onPrepared(iMediaPlayer: IMediaPlayer?) {
                ijk_player.start()
                duration = ijk_player.getDuration().toInt()
                iv_play.isSelected = true
                SecondMillCountTimer.instance.run {
                    // Tick callback, for example: progress 12750 gives 12750 / 1000f = 12.75,
                    // which truncates to 12. If 12 is still in showTimeList, the node stored at
                    // key 12 fires.
                    startCountTime(0L).setCallback(object : SecondMillCountTimer.Callback {
                        override fun onNext(time: Long) {
                            val progress = ijk_player.getProgress()
                            Timber.e("init => 播放器进度：${ijk_player.getProgress()} => 取整：${(progress / 1000f).toInt()} ")
                            curProgress = progress
                            // After cancelling, the rest of this tick still runs, so the show-time
                            // check below is applied one last time.
                            if (curProgress > duration) {
                                SecondMillCountTimer.instance.cancelCallback()
                            }
                            val time = (curProgress / 1000f).toInt()
                            if (showTimeList.contains(time)) {
                                val nodePair = nodeHashMap[time]
                                // The second is removed before the screen is launched. Later ticks
                                // that truncate to the same second therefore cannot launch the
                                // screen again.
                                showTimeList.remove(time)
                                nodePair?.run {
                                    // kind: 1 = question, 2 = chain, 3 = click
                                    when (kind) {
                                        1 -> {
                                            val bundle = Bundle()
                                            // The NodePair itself is passed to the launched screen
                                            // as a Serializable under the key "data".
                                            bundle.putSerializable("data", this)
                                            val intent = Intent(this@MCVideoPlayActivity, ChooseTopicActivity::class.java)
                                            intent.putExtras(bundle)
                                            this@MCVideoPlayActivity.startActivity(intent)
                                        }
                                        2 -> {
                                            val bundle = Bundle()
                                            bundle.putSerializable("data", this)
                                            val intent = Intent(this@MCVideoPlayActivity, ChainMethodActivity::class.java)
                                            intent.putExtras(bundle)
                                            this@MCVideoPlayActivity.startActivity(intent)
                                        }
                                        3 -> {
                                            val bundle = Bundle()
                                            bundle.putSerializable("data", this)
                                            val intent = Intent(this@MCVideoPlayActivity, QuickClickActivity::class.java)
                                            intent.putExtras(bundle)
                                            this@MCVideoPlayActivity.startActivity(intent)
                                        }
                                    }
                                    // Polling stops after any matched node, even one whose kind is
                                    // not 1, 2 or 3. onPause then pauses the player, and the next
                                    // onResume restarts both.
                                    SecondMillCountTimer.instance.cancelCallback()
                                }
                            }
                        }

                    })
                }
            }

            override fun onVideoSizeChanged(
                iMediaPlayer: IMediaPlayer?,
                p1: Int,
                p2: Int,
                p3: Int,
                p4: Int
            ) {
            }

            // Logs the error codes, stops polling and shows the play button as paused. Returning
            // true tells the player the error was handled.
            override fun onError(iMediaPlayer: IMediaPlayer?, p1: Int, p2: Int): Boolean {
                Timber.e("onError => what：$p1 extra：$p2")
                SecondMillCountTimer.instance.cancelCallback()
                iv_play.isSelected = false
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
        // The video is loaded only after the node list arrives, so showTimeList is filled before
        // playback can begin.
        queryLessonDetail()
        iv_back.setOnClickListener {
            onBackPressed()
        }
        ijk_player.setOnClickListener {
            if (isShowBar) {
                tv_bg_top_bar.visibility = View.INVISIBLE
                iv_back.visibility = View.INVISIBLE
                tv_name.visibility = View.INVISIBLE
            } else {
                tv_bg_top_bar.visibility = View.VISIBLE
                iv_back.visibility = View.VISIBLE
                tv_name.visibility = View.VISIBLE
            }
            isShowBar = !isShowBar
        }
        // Toggles playback. When resuming, it installs the same tick callback that onPrepared
        // uses, so pending nodes keep firing from the current position.
        iv_play.setOnClickListener {
            when (ijk_player.isPlaying()) {
                true -> {
                    ijk_player.pause()
                    iv_play.isSelected = false
                    SecondMillCountTimer.instance.cancelCallback()
                }
                false -> {
                    ijk_player.start()
                    iv_play.isSelected = true
                    SecondMillCountTimer.instance.run {
                        startCountTime(0L).setCallback(object : SecondMillCountTimer.Callback {
                            override fun onNext(time: Long) {
                                val progress = ijk_player.getProgress()
                                Timber.e("init => 播放器进度：${ijk_player.getProgress()} => 取整：${(progress / 1000f).toInt()} ")
                                curProgress = progress
                                // Once progress passes the duration, polling is cancelled. The
                                // node check below still runs for this tick.
                                when (curProgress > duration) {
                                    true -> {
                                        SecondMillCountTimer.instance.cancelCallback()
                                    }
                                    false -> {
                                    }
                                }
                                (curProgress / 1000f).toInt().let {
                                    when (showTimeList.contains(it)) {
                                        true -> {
                                            // run is called on a nullable value: the second is
                                            // removed from showTimeList even when the map has no
                                            // node for it, and the launch then runs only for a
                                            // non-null node.
                                            nodeHashMap[it].run {
                                                showTimeList.remove(it)
                                                this?.run {
                                                    when (kind) {
                                                        1 -> {
                                                            val bundle = Bundle()
                                                            bundle.putSerializable("data", this)
                                                            val intent = Intent(this@MCVideoPlayActivity, ChooseTopicActivity::class.java)
                                                            intent.putExtras(bundle)
                                                            this@MCVideoPlayActivity.startActivity(intent)
                                                        }
                                                        2 -> {
                                                            val bundle = Bundle()
                                                            bundle.putSerializable("data", this)
                                                            val intent = Intent(this@MCVideoPlayActivity, ChainMethodActivity::class.java)
                                                            intent.putExtras(bundle)
                                                            this@MCVideoPlayActivity.startActivity(intent)
                                                        }
                                                        3 -> {
                                                            val bundle = Bundle()
                                                            bundle.putSerializable("data", this)
                                                            val intent = Intent(this@MCVideoPlayActivity, QuickClickActivity::class.java)
                                                            intent.putExtras(bundle)
                                                            this@MCVideoPlayActivity.startActivity(intent)
                                                        }
                                                    }
                                                    SecondMillCountTimer.instance.cancelCallback()
                                                }
                                            }
                                        }
                                        false -> {
                                        }
                                    }
                                }
                            }

                        })
                    }
                }
            }
        }
    }

    /**
     * Reapplies the immersive full-screen flags every time window focus changes, so the system
     * bars stay hidden when the window regains focus, for example after an exercise screen closes.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val uiOptions = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        window.decorView.systemUiVisibility = uiOptions

    }

    /**
     * Posts the lesson key as JSON and maps the response to a CourseNodeDto. A dialog shows from
     * subscribe until the request finishes or fails. Results are observed on the main thread, and
     * lifeOnMain ties the subscription to this activity's lifecycle.
     */
    private fun queryLessonDetail() {
        RxHttp.postJson("/client/course/node/list")
            .addAll(GsonUtil.toJson(CourseLessonDetailParams(lessonUnique)))
            .asResponseNode(CourseNodeDto::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showDialogFragment(true)
            }
            .doFinally {
                dismissDialogFragment()
            }.lifeOnMain(this).subscribe({ dto ->
                playNode = dto
                // Question nodes carry only their kind and unique key. All their other NodePair
                // fields are null.
                playNode.questionList.forEach {
                    nodeHashMap[it.showTime] = NodePair(
                        1,
                        it.questionNodeUnique,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                }
                // Chain nodes add background and closing URLs plus an autoplay time in the last
                // slot.
                playNode.chainList.forEach {
                    nodeHashMap[it.showTime] = NodePair(
                        2,
                        it.chainNodeUnique,
                        it.backgroundUrl,
                        it.closingUrl,
                        null,
                        null,
                        null,
                        it.autoplayTime
                    )
                }
                // Click nodes add background, closing, background-music and guide URLs plus an
                // exercise time. Because they are inserted last, they replace any question or
                // chain with the same show time.
                playNode.clickList.forEach {
                    nodeHashMap[it.showTime] = NodePair(
                        3,
                        it.clickNodeUnique,
                        it.backgroundUrl,
                        it.closingUrl,
                        it.bgmUrl,
                        it.guideUrl,
                        it.exerciseTime,
                        null
                    )
                }
                // Insertion followed kind order, not time order, so the map is rebuilt in
                // ascending key order. For example, a question at 40 and a chain at 10 become keys
                // 10, 40.
                val sorted = nodeHashMap.entries.sortedBy { it.key }
                nodeHashMap = linkedMapOf()
                sorted.forEach {
                    nodeHashMap[it.key] = it.value
                }
                // With no nodes, showTimeList keeps its earlier value, so no tick ever matches.
                if (nodeHashMap.keys.isNotEmpty()) {
                    showTimeList = nodeHashMap.keys.toMutableList() as ArrayList<Int>
                }
                // A blank URL skips loading. Nothing plays, no tick is ever installed and the
                // title is not set.
                if (mediaUrl.isNotBlank()) {
                    tv_name.text = mediaName
                    ijk_player.setVideoPath(mediaUrl)
                    ijk_player.load()
                }

            }, { e ->
                processRequestException(e)
            })
    }

    /**
     * Also runs when an exercise screen opens over this one. It pauses the player and stops
     * polling until onResume.
     */
    override fun onPause() {
        super.onPause()
        ijk_player.pause()
        iv_play.isSelected = false
        SecondMillCountTimer.instance.cancelCallback()
    }

    /**
     * Restarting here is what resumes the video after an exercise screen closes. The first resume
     * is skipped because the video may not be prepared yet.
     */
    override fun onResume() {
        super.onResume()
        when (firstResume) {
            true -> {
                firstResume = false
            }
            false -> {
                ijk_player.start()
                iv_play.isSelected = true
                SecondMillCountTimer.instance.run {
                    startCountTime(0L).setCallback(object : SecondMillCountTimer.Callback {
                        override fun onNext(time: Long) {
                            val progress = ijk_player.getProgress()
                            Timber.e("onResume => 播放器进度：${ijk_player.getProgress()} => 取整：${(progress / 1000f).toInt()}")
                            curProgress = progress
                            // Same handling as the other tick callbacks: cancel once past the
                            // duration, then still check this second.
                            if (curProgress > duration) {
                                SecondMillCountTimer.instance.cancelCallback()
                            }
                            (curProgress / 1000f).toInt().let {
                                when (showTimeList.contains(it)) {
                                    true -> {
                                        // The second is removed whether or not a node exists for
                                        // it. The launch and the cancel run only when a node is
                                        // found.
                                        nodeHashMap[it].run {
                                            showTimeList.remove(it)
                                            this?.run {
                                                when (kind) {
                                                    1 -> {
                                                        val bundle = Bundle()
                                                        bundle.putSerializable("data", this)
                                                        val intent = Intent(this@MCVideoPlayActivity, ChooseTopicActivity::class.java)
                                                        intent.putExtras(bundle)
                                                        this@MCVideoPlayActivity.startActivity(intent)
                                                    }
                                                    2 -> {
                                                        val bundle = Bundle()
                                                        bundle.putSerializable("data", this)
                                                        val intent = Intent(this@MCVideoPlayActivity, ChainMethodActivity::class.java)
                                                        intent.putExtras(bundle)
                                                        this@MCVideoPlayActivity.startActivity(intent)
                                                    }
                                                    3 -> {
                                                        val bundle = Bundle()
                                                        bundle.putSerializable("data", this)
                                                        val intent = Intent(this@MCVideoPlayActivity, QuickClickActivity::class.java)
                                                        intent.putExtras(bundle)
                                                        this@MCVideoPlayActivity.startActivity(intent)
                                                    }
                                                }
                                                SecondMillCountTimer.instance.cancelCallback()
                                            }
                                        }
                                    }
                                    false -> {
                                    }
                                }
                            }
                        }

                    })
                }
            }
        }

    }

    /**
     * Stops and releases the player, then cancels the timer callback. Because the timer is a
     * singleton, cancelling the callback keeps it from holding a closure over this destroyed
     * activity.
     */
    override fun onDestroy() {
        when (ijk_player != null) {
            true -> {
                ijk_player?.stop()
                ijk_player?.release()
            }
            false -> {
            }
        }
        SecondMillCountTimer.instance.cancelCallback()
        AudioFocusManager(this).releaseAudioFocus()
        super.onDestroy()
    }
}
