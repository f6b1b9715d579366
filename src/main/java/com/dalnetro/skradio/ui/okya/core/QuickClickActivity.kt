/*
 * Runs a timed quick-click exercise: the NodePair passed in the intent is sent to the server, and
 * the returned card images fill a fixed grid. The player taps cards whose cardType is 1 to raise
 * the score. equip must run before init, because init reads mNodePair and relies on the players
 * and sound pool that equip creates. The request in clickNode feeds initUI, which plays optional
 * guide audio, then optional looping background music, then unlocks the grid and starts the
 * countdown. Tapping the last correct card and the countdown running out both lead to the same end
 * step, guarded by isShowDialog: show the score dialog, play optional closing audio, wait one
 * second and finish.
 */
package com.dalnetro.skradio.ui.okya.core

import android.animation.AnimatorInflater
import android.animation.ObjectAnimator
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.ClickDetail
import com.dalnetro.skradio.entity.ClickNodeDetailParams
import com.dalnetro.skradio.entity.CourseNodeDetailDto
import com.dalnetro.skradio.entity.NodePair
import com.dalnetro.skradio.utils.isConnected
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.time.SecondCountDownTimer
import com.dalnetro.skradio.utils.time.ThirdCountDownTimer
import com.dalnetro.skradio.widget.dialog.ScoreResultDialog
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.FileDescriptor
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class QuickClickActivity : BaseActivity() {

    /**
     * onceMP plays one-shot clips, first the guide audio and later the closing audio, and cycleMP
     * plays the looping background music. The error handler in playMedia can replace either one
     * with a fresh instance.
     */
    private lateinit var onceMP: IjkMediaPlayer
    private lateinit var cycleMP: IjkMediaPlayer
    /**
     * Holds the animation of the most recent correct tap; each correct tap loads a new one from
     * resources.
     */
    private var animator: ObjectAnimator? = null
    /**
     * The order of ivList lines up with mData: the view at index i shows mData[i], and a tap on it
     * is judged by that entry.
     */
    private var ivList = ArrayList<ImageView>()

    private lateinit var clickSP: SoundPool
    /**
     * Maps a local key to the id returned by SoundPool.load. Only key 1, the correct-tap sound, is
     * ever set, and onClick reads it with !!.
     */
    private val soundID = HashMap<Int, Int>()

    private var mData = ArrayList<ClickDetail>()
    private var correctCount = 0
    /**
     * Set from the server's clickItemNum, not from the size of mData. The exercise ends early only
     * when correctCount reaches this value.
     */
    private var sumCount = 0

    lateinit var mNodePair: NodePair
    /**
     * Makes the end sequence run only once, whether the last correct tap or the timer reaches it
     * first.
     */
    var isShowDialog = false
    var mDialog: ScoreResultDialog? = null

    override fun inflateLayoutId(): Int = R.layout.activity_quick_click

    override fun equip() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The caller must put a NodePair under "data". Without extras, mNodePair stays
        // uninitialized and its first read in init throws.
        intent.extras?.run {
            mNodePair = getSerializable("data") as NodePair
        }
        // Lets the two shared timer singletons observe this activity's lifecycle events.
        lifecycle.addObserver(SecondCountDownTimer.instance)
        lifecycle.addObserver(ThirdCountDownTimer.instance)
        onceMP = IjkMediaPlayer().apply {
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1)
        }
        cycleMP = IjkMediaPlayer().apply {

            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1)
        }

        // Loading the sound here, before the grid is enabled, gives the tap sound time to be
        // ready.
        initSP()
    }

    override fun init() {
        findViewById<AppCompatTextView>(R.id.tv_time).typeface = mTf
        findViewById<AppCompatTextView>(R.id.tv_count).typeface = mTf
        // The 30 views come in rows of 7, 8, 7 and 8. initUI loads images into them only when the
        // server returns exactly 30 cards.
        ivList.addAll(
            arrayListOf(
                findViewById(R.id.iv_1_1),
                findViewById(R.id.iv_1_2),
                findViewById(R.id.iv_1_3),
                findViewById(R.id.iv_1_4),
                findViewById(R.id.iv_1_5),
                findViewById(R.id.iv_1_6),
                findViewById(R.id.iv_1_7),
                findViewById(R.id.iv_2_1),
                findViewById(R.id.iv_2_2),
                findViewById(R.id.iv_2_3),
                findViewById(R.id.iv_2_4),
                findViewById(R.id.iv_2_5),
                findViewById(R.id.iv_2_6),
                findViewById(R.id.iv_2_7),
                findViewById(R.id.iv_2_8),
                findViewById(R.id.iv_3_1),
                findViewById(R.id.iv_3_2),
                findViewById(R.id.iv_3_3),
                findViewById(R.id.iv_3_4),
                findViewById(R.id.iv_3_5),
                findViewById(R.id.iv_3_6),
                findViewById(R.id.iv_3_7),
                findViewById(R.id.iv_4_1),
                findViewById(R.id.iv_4_2),
                findViewById(R.id.iv_4_3),
                findViewById(R.id.iv_4_4),
                findViewById(R.id.iv_4_5),
                findViewById(R.id.iv_4_6),
                findViewById(R.id.iv_4_7),
                findViewById(R.id.iv_4_8)
            )
        )

        ivList.forEach {
            it.setOnClickListener(mListener)
        }

        // The grid stays locked until initUI has finished the guide audio, or finds there is none.
        // Taps before then do nothing.
        setClickable(false)

        // Target.SIZE_ORIGINAL loads the background at its source size instead of scaling it to
        // the view.
        Glide.with(this)
            .load(mNodePair.backgroundUrl)
            .apply(RequestOptions().override(Target.SIZE_ORIGINAL))
            .into(findViewById<AppCompatImageView>(R.id.iv_bg))

        // Shows the full exercise time before the countdown starts, so an exerciseTime of 60 reads
        // "60S".
        findViewById<AppCompatTextView>(R.id.tv_time).text = "${mNodePair.exerciseTime}S"

        // This must come after ivList is filled, because the success path loads images into ivList
        // by index.
        clickNode()
    }

    private val mListener = View.OnClickListener {
        // Ignores any view that is not one of the grid cards.
        if (ivList.contains(it)) {
            onClick(it)
        }
    }

    private fun playMedia(
        mp: IjkMediaPlayer,
        url: Any,
        listener: OnCompletionListener?,
        looping: Boolean = false
    ) {
        // When url's string form is blank, nothing is prepared and the listener never runs, so
        // callers must check for a blank URL themselves and take the next step on their own.
        try {
            if ("$url".isNotBlank()) {
                // reset returns the player to idle so it can take a new source. This lets onceMP
                // play the guide audio and later the closing audio.
                mp.reset()
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mp.setScreenOnWhilePlaying(true)
                // The background track passes true so that it repeats for the whole exercise.
                if (looping) {
                    mp.isLooping = true
                }
                // Only a String or a FileDescriptor sets a data source. Any other type of url is
                // prepared with no source.
                when (url) {
                    is String -> {
                        mp.setDataSource(url)
                    }
                    is FileDescriptor -> {
                        mp.setDataSource(url)
                    }
                }

                mp.setOnPreparedListener { ijkMediaPlayer ->
                    ijkMediaPlayer?.run {
                        if (isPlaying) {
                            start()
                        }
                    }
                }
                // The background track passes null here, so only one-shot clips drive the next
                // step of the flow.
                mp.setOnCompletionListener(listener)
                mp.setOnErrorListener(object : IMediaPlayer.OnErrorListener {
                    override fun onError(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
                        // Recreate the player off the main thread after an error
                        if (looping) Thread {
                            cycleMP.reset()
                            cycleMP.release()
                            cycleMP = IjkMediaPlayer()
                        }.start()
                        else Thread {
                            onceMP.reset()
                            onceMP.release()
                            onceMP = IjkMediaPlayer()
                        }.start()
                        if (!isConnected()) shortToast("当前网络不可用，请检查后重试！")
                        // Calling the completion listener on error lets the flow go on as if the
                        // clip had ended. A failed guide clip still unlocks the grid, and a failed
                        // closing clip still leads to finish.
                        listener?.onCompletion(mp)
                        return true
                    }
                })
                // prepareAsync returns at once; the prepared and error callbacks fire later.
                mp.prepareAsync()
            }
        } finally {
        }
    }

    private fun onClick(v: View) {
        // A view missing from ivList, or an index past the end of mData, does nothing. Cards whose
        // cardType is not 1 give no feedback and stay clickable.
        ivList.indexOf(v).takeIf { it != -1 }?.let {
            mData.getOrNull(it)
        }?.run {
            if (cardType == 1) {
                // Disabling the card means each correct card is counted once. With sumCount 5, the
                // exercise ends after five different correct cards.
                v.isClickable = false
                animator =
                    AnimatorInflater.loadAnimator(mContext, R.animator.anim_alpha) as ObjectAnimator
                animator?.run {
                    target = v
                    duration = 150
                    start()
                }
                v.isClickable = false
                // Plays the correct-tap sound at full left and right volume, priority 0, no loop,
                // normal rate.
                clickSP.play(soundID[1]!!, 1f, 1f, 0, 0, 1f)
                ++correctCount
                findViewById<AppCompatTextView>(R.id.tv_count).text = "$correctCount/$sumCount"
                // If the countdown has already shown the dialog, a late correct tap still updates
                // the counter but does not start the end sequence again.
                if (correctCount == sumCount && !isShowDialog) {
                    mDialog = ScoreResultDialog.Builder(this@QuickClickActivity)
                        .setCorrectCount(correctCount)
                        .setSumCount(sumCount)
                        .create()
                    mDialog?.show()
                    isShowDialog = true
                    val str = mNodePair.closingUrl
                    if (str.isNullOrBlank()) {
                        // With no closing audio, a one-second countdown keeps the score dialog
                        // visible before the activity finishes.
                        SecondCountDownTimer.instance.startCountDown(
                            1
                        ).setCallback(object : SecondCountDownTimer.Callback {
                            override fun onNext(time: Long) {
                            }

                            override fun onComplete() {
                                mDialog?.dismiss()
                                finish()
                            }
                        })
                    } else {
                        // The one-second wait starts only when the closing clip ends, or when it
                        // fails, since the error handler also calls this listener.
                        playMedia(onceMP, str, OnCompletionListener {
                            SecondCountDownTimer.instance.startCountDown(
                                1
                            ).setCallback(object : SecondCountDownTimer.Callback {
                                override fun onNext(time: Long) {
                                }

                                override fun onComplete() {
                                    mDialog?.dismiss()
                                    finish()
                                }
                            })
                        })
                    }
                }
            }
        }
    }

    private fun initUI(data: ArrayList<ClickDetail>) {
        // correctCount is still 0 here, so with a clickItemNum of 10 the counter reads "0/10".
        findViewById<AppCompatTextView>(R.id.tv_count).text = "$correctCount/$sumCount"
        // If the list size is not 30, no images are loaded, but taps still map to mData by index.
        if (data.size == 30) {
            data.forEachIndexed { index, next ->
                Glide.with(this)
                    .load(next.imageUrl)
                    .into(ivList[index])
            }
        }
        // The background music, the grid unlock and the countdown happen right away without guide
        // audio. With guide audio, they wait for it to end.
        if (mNodePair.guideUrl.isNullOrBlank()) {
            if (!mNodePair.bgmUrl.isNullOrBlank()) {
                playMedia(cycleMP, mNodePair.bgmUrl!!, null, true)
            }
            setClickable(true)
            startPlay()
        } else {
            playMedia(onceMP, mNodePair.guideUrl!!, object : OnCompletionListener {
                override fun onCompletion(mp: IMediaPlayer?) {
                    if (!mNodePair.bgmUrl.isNullOrBlank()) {
                        playMedia(cycleMP, mNodePair.bgmUrl!!, null, true)
                    }
                    setClickable(true)
                    startPlay()
                }
            })
        }
    }

    private fun initSP() {
        // maxStreams of 1 lets only one tap sound play at a time.
        clickSP = if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(
                    AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()
                ).build()
        } else {
            SoundPool(1, AudioManager.STREAM_MUSIC, 5)
        }
        // load runs asynchronously; the returned id is stored under key 1 for onClick.
        soundID[1] = clickSP.load(this, R.raw.quick_correct, 1)
    }

    private fun clickNode() {
        // Sends the node's unique value with true in the JSON body and expects a
        // CourseNodeDetailDto back.
        RxHttp.postJson("/client/course/node/detail")
            .addAll(
                GsonUtil.toJson(
                    ClickNodeDetailParams(
                        mNodePair.unique, true
                    )
                )
            )
            .asResponseNodeDetail(CourseNodeDetailDto::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(t: Disposable?) {
                    // Shows the loading dialog when the request subscribes; doFinally hides it on
                    // success, error or disposal.
                    showDialogFragment(true)
                }
            })
            .doFinally(object : Action {
                override fun run() {
                    dismissDialogFragment()
                }
            })
            .lifeOnMain(this@QuickClickActivity)
            .subscribe(object : Consumer<CourseNodeDetailDto> {
                override fun accept(t: CourseNodeDetailDto?) {
                    t?.run {
                        clicks?.run {
                            // A null or empty clicks list leaves the grid locked and the countdown
                            // unstarted.
                            if (size > 0) {
                                sumCount = clickItemNum
                                clicks?.let {
                                    mData = it
                                    initUI(mData)
                                }
                            }
                        }
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    // Errors go to the shared handler, and the grid stays locked.
                    processRequestException(t)
                }
            })
    }

    private fun setClickable(clickable: Boolean) {
        ivList.forEach {
            it.isClickable = clickable
        }
    }

    private fun startPlay() {
        // exerciseTime must be non-null here, or !! throws.
        ThirdCountDownTimer.instance.startCountDown(
            mNodePair.exerciseTime!!.toLong()
        ).setCallback(object : ThirdCountDownTimer.Callback {
            override fun onNext(time: Long) {
                // Each tick shows one less than the value the timer passes in.
                findViewById<AppCompatTextView>(R.id.tv_time).text = "${time - 1}S"
            }

            override fun onComplete() {
                // If every correct card was already found, the end sequence has run and this does
                // nothing.
                if (!isShowDialog) {
                    mDialog = ScoreResultDialog.Builder(this@QuickClickActivity)
                        .setCorrectCount(correctCount)
                        .setSumCount(sumCount)
                        .create()
                    mDialog?.show()
                    isShowDialog = true
                    val str = mNodePair.closingUrl
                    if (str.isNullOrBlank()) {
                        SecondCountDownTimer.instance.startCountDown(
                            1
                        ).setCallback(object : SecondCountDownTimer.Callback {
                            override fun onNext(time: Long) {
                            }

                            override fun onComplete() {
                                mDialog?.dismiss()
                                finish()
                            }
                        })
                    } else {
                        playMedia(onceMP, str, OnCompletionListener {
                            SecondCountDownTimer.instance.startCountDown(
                                1
                            ).setCallback(object : SecondCountDownTimer.Callback {
                                override fun onNext(time: Long) {
                                }

                                override fun onComplete() {
                                    mDialog?.dismiss()
                                    finish()
                                }
                            })
                        })
                    }
                }
            }
        })
    }

    /**
     * The back key is ignored, so the activity closes only through the finish calls in the end
     * sequence.
     */
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        // Stops and releases whichever player instances are current, including ones the error
        // handler recreated. The sound pool is released before calling super.
        onceMP.stop()
        onceMP.release()
        cycleMP.stop()
        cycleMP.release()
        clickSP.release()
        super.onDestroy()
    }
}
