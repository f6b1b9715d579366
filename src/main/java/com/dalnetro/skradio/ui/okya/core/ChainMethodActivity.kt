/*
 * Plays a sequence of course nodes full screen for the NodePair passed in the intent. chainNode
 * fetches the node list and calls play for index 0. Each later tap on the background moves curPos
 * on and calls play again, and the voice button replays the current node's tips audio. play shows
 * the node's card and then chooses what follows: start audio first if there is any, then either a
 * repeating tips timer or, on the last node, closing audio or a one-second countdown before
 * finish. The timer singletons, curPos and onceMP are shared by all these callbacks.
 */
package com.dalnetro.skradio.ui.okya.core

import android.media.AudioManager
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.ChainDetail
import com.dalnetro.skradio.entity.ChainNodeDetailParams
import com.dalnetro.skradio.entity.CourseNodeDetailDto
import com.dalnetro.skradio.entity.NodePair
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.isConnected
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.time.SecondCountDownTimer
import com.dalnetro.skradio.utils.time.SecondCountTimer
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.FileDescriptor
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class ChainMethodActivity : BaseActivity() {

    // 全屏
    override fun equip() {
        // Runs before init. It sets full screen, reads the NodePair and builds both players, and
        // init and play rely on all three.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        intent.extras?.let {
            // With no extras at all, mNodePair stays uninitialized, and the first read of it
            // throws.
            mNodePair = it.getSerializable("data") as NodePair
        }

        lifecycle.addObserver(SecondCountTimer.instance)
        lifecycle.addObserver(SecondCountDownTimer.instance)

        onceMP = IjkMediaPlayer()
        // Both players get the "reconnect" format option here. The players that playMedia's error
        // path creates anew are built without it.
        onceMP.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1)

        cycleMP = IjkMediaPlayer()
        cycleMP.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1)
    }

    override fun init() {
        // SIZE_ORIGINAL makes Glide decode the background at its source size rather than at the
        // view's size.
        Glide.with(this)
            .load(mNodePair.backgroundUrl)
            .apply(
                RequestOptions().override(
                    Target.SIZE_ORIGINAL
                )
            )
            .into(findViewById<AppCompatImageView>(R.id.iv_bg))
        // The node list arrives asynchronously, so chains stays null until the response comes in.
        chainNode()
        // 点击背景进入下一张
        findViewById<AppCompatImageView>(R.id.iv_bg).setOnClickListener {
            // Cancelling first stops the previous node's tips timer from replaying over the next
            // node. play makes this view unclickable on the last node, so curPos never goes past
            // the end.
            SecondCountTimer.instance.cancelCallback()
            if (++curPos < chains!!.size) {
                play()
            }
        }

        // 听指导语
        findViewById<AppCompatImageView>(R.id.iv_voice).setOnClickListener {
            SecondCountTimer.instance.cancelCallback()
            // A blank tips URL makes playMedia do nothing, so neither this completion listener nor
            // its timer runs.
            playMedia(
                onceMP,
                chains!![curPos].tipsMusicUrl,
                IMediaPlayer.OnCompletionListener {
                    if (!chains!![curPos].tipsMusicUrl.isNullOrBlank()) {
                        // Counting starts at -2 here but at 0 in play. A replay fires whenever
                        // time is a nonzero multiple of autoPlayTime + 2, e.g. at 5, 10 and 15
                        // when autoPlayTime is 3.
                        SecondCountTimer.instance.startCountTime(-2)
                            .setCallback(object : SecondCountTimer.Callback {
                                override fun onNext(time: Long) = if (
                                    time != 0.toLong() &&
                                    time.toInt() % (mNodePair.autoPlayTime!! + 2) == 0
                                )
                                    playMedia(
                                        onceMP,
                                        chains!![curPos].tipsMusicUrl
                                    )
                                else Unit
                            })
                    }
                }
            )
        }
    }

    private fun chainNode() {
        // Posts the node's unique id as JSON. The loading dialog shows on subscribe and is
        // dismissed by doFinally on success, error or disposal. lifeOnMain ties the request to
        // this activity.
        RxHttp.postJson("/client/course/node/detail")
            .addAll(GsonUtil.toJson(
                ChainNodeDetailParams(mNodePair.unique)
            ))
            .asResponseNodeDetail(CourseNodeDetailDto::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showDialogFragment(true) }
            .doFinally { dismissDialogFragment() }
            .lifeOnMain(this)
            .subscribe(
                {
                    // A null or empty list leaves chains null, and nothing plays. Otherwise
                    // playback starts at curPos, which is still 0.
                    it.chains?.let { it1 ->
                        if (it1.size > 0) {
                            chains = it1
                            play()
                        }
                    }
                },
                { processRequestException(it) }
            )
    }

    private fun play() {
        // Both callers make sure chains is non-null and curPos is in range: chainNode after a
        // non-empty list, and the background tap after a bounds check.
        Glide.with(this).load(chains?.get(curPos)!!.cardImageUrl).into(findViewById<AppCompatImageView>(R.id.iv_pic_thing))
        // On the last node both views stop taking taps, so neither the index nor the tips can be
        // triggered again while the page is closing.
        if (curPos == chains!!.size - 1) {
            findViewById<AppCompatImageView>(R.id.iv_bg).isClickable = false
            findViewById<AppCompatImageView>(R.id.iv_voice).isClickable = false
        }

        // With no start audio, the node's follow-up runs at once. The else branch runs the same
        // follow-up from the start audio's completion listener.
        if (chains!![curPos].startMusicUrl.isNullOrBlank()) {
            if (curPos == chains!!.size - 1) {
                // 链式执行
                if (mNodePair.closingUrl.isNullOrBlank()) {
                    // A one-second countdown before finish keeps the last card on screen for a
                    // moment.
                    SecondCountDownTimer.instance.startCountDown(1)
                        .setCallback(object : SecondCountDownTimer.Callback {
                            override fun onNext(time: Long) = Unit
                            override fun onComplete() = finish()
                        })
                } else {
                    playMedia(
                        onceMP,
                        mNodePair.closingUrl!!,
                        IMediaPlayer.OnCompletionListener {
                            finish()
                        }
                    )
                }
            } else {
                /**
                 * 当前课程节点有提示音频时开始计时，定时重复播报
                 */
                if (!chains!![curPos].tipsMusicUrl.isNullOrBlank()) {
                    // autoPlayTime must be non-null whenever a node has tips audio. For example,
                    // autoPlayTime 5 replays the tips when the timer reaches 7, 14 and 21.
                    SecondCountTimer.instance.startCountTime(0)
                        .setCallback(object : SecondCountTimer.Callback {
                            override fun onNext(time: Long) = if (
                                time != 0.toLong() &&
                                time.toInt() % (mNodePair.autoPlayTime!! + 2) == 0
                            )
                                playMedia(
                                    onceMP,
                                    chains!![curPos].tipsMusicUrl
                                )
                            else Unit
                        })
                }
            }
        } else {
			playMedia(
				onceMP,
				chains!![curPos].startMusicUrl,
				IMediaPlayer.OnCompletionListener {
                    /**
                     * 开始音频播放完毕后：
                     * 1、最后一个节点时关闭页面或播放结束音频
                     * 2、否则有提示音频时开始计时播报
                     */
					if (curPos == chains!!.size - 1) {
						// 链式执行
						if (mNodePair.closingUrl.isNullOrBlank()) {
                            /**
                             * 延时一秒关闭页面
                             */
							SecondCountDownTimer.instance.startCountDown(1)
								.setCallback(object : SecondCountDownTimer.Callback {
                                    override fun onNext(time: Long) = Unit
                                    override fun onComplete() = finish()
                                })
						} else {
                            /**
                             * 结束音频播报完毕时关闭页面
                             */
							playMedia(
								onceMP,
								mNodePair.closingUrl!!,
								IMediaPlayer.OnCompletionListener {
									finish()
								}
							)
						}
					} else {
						/**
						 * 如果当前课程节点有额外提示音频就开始计时播报
						 */
						if (!chains!![curPos].tipsMusicUrl.isNullOrBlank()) {
							SecondCountTimer.instance.startCountTime(0)
								.setCallback(object : SecondCountTimer.Callback {
									override fun onNext(time: Long) = if (
										time != 0.toLong() &&
										time.toInt() % (mNodePair.autoPlayTime!! + 2) == 0
									)
										playMedia(
											onceMP,
											chains!![curPos].tipsMusicUrl
										)
									else Unit
								})
						}
					}
				}
			)
        }
    }

    private fun playMedia(
        mp: IjkMediaPlayer,
        url: Any,
        listener: IMediaPlayer.OnCompletionListener? = null,
        looping: Boolean = false
    ) {
        // url may be a String or a FileDescriptor. Any other type passes this check but sets no
        // data source. A blank value turns the whole call into a no-op, and the completion
        // listener never fires.
        if (!url.toString().isNullOrBlank()) {
            // reset returns the player to idle so it can take a new data source, which cuts off
            // any audio already playing on it.
            mp.reset()
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mp.setScreenOnWhilePlaying(true)
            if (looping) {
                mp.setLooping(true)
                NotDoElse(looping)
            } else DoElse(looping)
            when (url) {
                is String -> mp.dataSource = url
                is FileDescriptor -> mp.setDataSource(url)
            }
            mp.setOnPreparedListener{
                it?.let {
                    if (it.isPlaying) it.start()
                }
            }
            mp.setOnCompletionListener(listener)
            // The error is marked handled and the completion listener is called, so a chain
            // waiting on that audio still advances.
            mp.setOnErrorListener { _, _, _ ->
                (if (looping) {
                    // When looping is set, onceMP is reset, released and replaced on a new thread.
                    // The elseLet branch does the same for cycleMP. Later calls use whichever
                    // instance the field holds at that time.
                    Thread {
                        onceMP.reset()
                        onceMP.release()
                        onceMP = IjkMediaPlayer()
                    }.run(Thread::start)
                    NotDoElse(looping)
                } else DoElse(looping))
                    .elseLet {
                    Thread {
                        cycleMP.reset()
                        cycleMP.release()
                        cycleMP = IjkMediaPlayer()
                    }.run(Thread::start)
                }

                // The toast only appears when the device has no connection. Other playback errors
                // give no message.
                if (!isConnected())
                    shortToast("当前网络不可用，请检查后重试！")
                listener?.onCompletion(mp)
                true
            }
            // Preparation is asynchronous, so the listeners above must already be attached before
            // this call.
            mp.prepareAsync()
        }
    }

    override fun onDestroy() {
        // Releases whatever instance each field holds now, including one that the error path
        // swapped in.
        onceMP.stop()
        onceMP.release()

        cycleMP.stop()
        cycleMP.release()

        super.onDestroy()
    }

    override fun inflateLayoutId() = R.layout.activity_chain_method

    private lateinit var mNodePair: NodePair
    /**
     * Null until chainNode receives a non-empty list.
     */
    private var chains: ArrayList<ChainDetail>? = null
    /**
     * Index of the node on screen. Only the background tap increments it, and play and the timer
     * callbacks read it.
     */
    private var curPos = 0

    /**
     * Every playMedia call here uses onceMP, so starting any audio cuts off the audio before it.
     */
    private lateinit var onceMP: IjkMediaPlayer
    private lateinit var cycleMP: IjkMediaPlayer

    // 屏蔽返回键
    override fun onBackPressed() {
    }
}
