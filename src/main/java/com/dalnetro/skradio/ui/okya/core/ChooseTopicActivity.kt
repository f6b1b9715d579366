/*
 * Runs a picture quiz for one course node: it fetches the node's questions, shows each question's
 * text with four option images, plays its audio prompt and grades the option the user taps.
 * questionNode stores the list and calls refreshQuestion for index 0. refreshQuestion fills the
 * screen and unlocks taps once the prompt finishes. A tap goes through mClickListener to
 * processResult, which marks the options, plays a sound and, after a countdown of 2, either draws
 * the next question or finishes. curPos, correctPos and userChoose are shared across these steps,
 * and the players, sound pool and GIFs are released in onDestroy.
 */
package com.dalnetro.skradio.ui.okya.core

import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.view.View
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.CourseNodeDetailDto
import com.dalnetro.skradio.entity.NodePair
import com.dalnetro.skradio.entity.QuestionDetail
import com.dalnetro.skradio.entity.QuestionNodeNodeDetailParams
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NoDoubleClickListener
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.isConnected
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.time.CountTimeManager
import com.dalnetro.skradio.utils.time.FirstCountDownTimer
import com.rxjava.rxlife.lifeOnMain

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.io.FileDescriptor

import kotlinx.android.synthetic.main.activity_choose_topic.*

import pl.droidsonroids.gif.GifDrawable

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class ChooseTopicActivity : BaseActivity() {

    /**
     * Set only when the intent carries extras; questionNode reads its unique field to build the
     * request.
     */
    private lateinit var mNodePair: NodePair
    private var countTimer: CountTimeManager? = null
    /**
     * Declared var because playMedia's error handler replaces it with a new player.
     */
    lateinit var onceMP: IjkMediaPlayer
    lateinit var cycleMP: IjkMediaPlayer
    private lateinit var clickSP: SoundPool
    private lateinit var rightDrawable: GifDrawable
    private lateinit var wrongDrawable: GifDrawable
    lateinit var questions: ArrayList<QuestionDetail>
    /**
     * Index into questions of the question on screen; it advances only in processResult's
     * countdown callback.
     */
    var curPos: Int = 0
    /**
     * Maps 1 to the correct-answer sample and 2 to the wrong-answer sample; initSP fills it, and
     * processResult reads it with !!, so initSP must run first.
     */
    private val soundID: HashMap<Int, Int> = hashMapOf()
    /**
     * Index of the option flagged isCorrect == 1, recomputed by refreshQuestion; it is -1 until
     * the first question loads.
     */
    private var correctPos: Int = -1
    /**
     * Index 0..3 of the tapped option; reset to -1 for each new question.
     */
    private var userChoose: Int = -1

    private val mClickListener = object : NoDoubleClickListener() {
        override fun click(view: View) {
            // Maps the tapped image to its option index; this listener is attached only to these
            // four views.
            when (view) {
                iv_choose_show_first -> {
                    userChoose = 0
                }
                iv_choose_show_second -> {
                    userChoose = 1
                }
                iv_choose_show_third -> {
                    userChoose = 2
                }
                iv_choose_show_forth -> {
                    userChoose = 3
                }
            }
            // Grading runs on the first tap, and processResult then locks every option until the
            // next question.
            processResult()
        }
    }

    override fun equip() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The cast requires the "data" entry to be a NodePair.
        intent.extras?.let { bundle ->
            mNodePair = bundle.getSerializable("data") as NodePair
        }
        countTimer = CountTimeManager.instance
        // Both timers observe this activity's lifecycle; processResult uses FirstCountDownTimer to
        // pace the move to the next question.
        lifecycle.addObserver(countTimer!!)
        lifecycle.addObserver(FirstCountDownTimer.instance)
        // Sets the reconnect option in the player's format category.
        onceMP = IjkMediaPlayer().apply {
            //开启断线重连
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1L)
        }
        cycleMP = IjkMediaPlayer().apply {
            setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1L)
        }
        initSP()
    }

    override fun init() {
        tv_interactive_dialog.typeface = mTf
        // Starts the async request; questions is filled and the first question is drawn only when
        // the request succeeds.
        questionNode()
        iv_choose_show_first.setOnClickListener(mClickListener)
        iv_choose_show_second.setOnClickListener(mClickListener)
        iv_choose_show_third.setOnClickListener(mClickListener)
        iv_choose_show_forth.setOnClickListener(mClickListener)

        iv_voice.setOnClickListener {
            // Replays the current prompt with no completion listener, so clickable states stay as
            // they are.
            playMedia(onceMP, questions[curPos].audioUrl, null)
        }
        wrongDrawable = GifDrawable(assets, "wrong.gif")
        rightDrawable = GifDrawable(assets, "right.gif")
        // A loop count of 1 makes each result GIF run once; processResult calls reset and start to
        // replay it.
        wrongDrawable.loopCount = 1
        rightDrawable.loopCount = 1
    }

    override fun inflateLayoutId() = R.layout.activity_choose_topic

    private fun questionNode() {
        // The loading dialog shows on subscribe and is dismissed on success or error, and the
        // subscription is tied to this activity.
        RxHttp.postJson("/client/course/node/detail")
            .addAll(GsonUtil.toJson(QuestionNodeNodeDetailParams(mNodePair.unique)))
            .asResponseNodeDetail(CourseNodeDetailDto::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                showDialogFragment(true)
            }
            .doFinally {
                dismissDialogFragment()
            }
            .lifeOnMain(this)
            .subscribe(Consumer {
                // A null or empty list leaves questions unset and draws nothing; the processResult
                // countdown treats that state as the last question.
                it.questions?.run {
                    if (this.size > 0) {
                        questions = this
                        //加载第0题
                        refreshQuestion()
                    }
                }
            }, Consumer {
                it.processRequestException()
            })
    }

    /**
     * 加载第N题
     */
    fun refreshQuestion() {
        //结果隐藏
        iv_choose_result_first.visibility = View.GONE
        iv_choose_result_second.visibility = View.GONE
        iv_choose_result_third.visibility = View.GONE
        iv_choose_result_forth.visibility = View.GONE
        questions[curPos].apply {
            tv_interactive_dialog.text = this.question
            // The text size drops to 16 only when the view reports exactly two lines.
            if (tv_interactive_dialog.lineCount == 2) tv_interactive_dialog.textSize = 16f
            // Exactly four option images are loaded, so optionList needs at least four entries, or
            // the indexing throws.
            Glide.with(this@ChooseTopicActivity)
                .load(this.optionList[0].optionUrl)
                .into(iv_choose_show_first)

            Glide.with(this@ChooseTopicActivity)
                .load(this.optionList[1].optionUrl)
                .into(iv_choose_show_second)

            Glide.with(this@ChooseTopicActivity)
                .load(this.optionList[2].optionUrl)
                .into(iv_choose_show_third)

            Glide.with(this@ChooseTopicActivity)
                .load(this.optionList[3].optionUrl)
                .into(iv_choose_show_forth)
            // Taps stay locked while the prompt plays. The completion listener unlocks them, and
            // playMedia's error handler also calls it, so a failed prompt still unlocks.
            iv_voice.isClickable = false
            iv_choose_show_first.isClickable = false
            iv_choose_show_second.isClickable = false
            iv_choose_show_third.isClickable = false
            iv_choose_show_forth.isClickable = false
            playMedia(onceMP, this.audioUrl, IMediaPlayer.OnCompletionListener {
                iv_voice.isClickable = true
                iv_choose_show_first.isClickable = true
                iv_choose_show_second.isClickable = true
                iv_choose_show_third.isClickable = true
                iv_choose_show_forth.isClickable = true
            })

            // If several options are flagged, the last one wins; if none is flagged, correctPos
            // keeps its previous value.
            this.optionList.forEachIndexed { index, optionDetail ->
                if (optionDetail.isCorrect == 1) {
                    correctPos = index
                }
            }
            userChoose = -1
        }
    }

    /**
     * 处理并显示结果
     */
    private fun processResult() {
        // Locking first stops a second tap from grading again while the result shows.
        iv_voice.isClickable = false
        iv_choose_show_first.isClickable = false
        iv_choose_show_second.isClickable = false
        iv_choose_show_third.isClickable = false
        iv_choose_show_forth.isClickable = false
        // Example: correctPos 2 and userChoose 0 take the else branch, which marks the third image
        // right and the first image wrong.
        if (correctPos == userChoose) {
            when (userChoose) {
                0 -> {
                    iv_choose_result_first.visibility = View.VISIBLE
                    iv_choose_result_first.setImageDrawable(rightDrawable)
                }
                1 -> {
                    iv_choose_result_second.visibility = View.VISIBLE
                    iv_choose_result_second.setImageDrawable(rightDrawable)
                }
                2 -> {
                    iv_choose_result_third.visibility = View.VISIBLE
                    iv_choose_result_third.setImageDrawable(rightDrawable)
                }
                3 -> {
                    iv_choose_result_forth.visibility = View.VISIBLE
                    iv_choose_result_forth.setImageDrawable(rightDrawable)
                }
            }
            rightDrawable.reset()
            rightDrawable.start()
            // Both channels play at volume 1, with priority 0, no repeat and normal rate.
            clickSP.play(
                soundID[1]!!,
                1F, 1F, 0, 0, 1F
            )
            tv_interactive_dialog.text = "太棒了，你答对了"
        } else {
            when (correctPos) {
                0 -> {
                    iv_choose_result_first.visibility = View.VISIBLE
                    iv_choose_result_first.setImageDrawable(rightDrawable)
                }
                1 -> {
                    iv_choose_result_second.visibility = View.VISIBLE
                    iv_choose_result_second.setImageDrawable(rightDrawable)
                }
                2 -> {
                    iv_choose_result_third.visibility = View.VISIBLE
                    iv_choose_result_third.setImageDrawable(rightDrawable)
                }
                3 -> {
                    iv_choose_result_forth.visibility = View.VISIBLE
                    iv_choose_result_forth.setImageDrawable(rightDrawable)
                }
            }
            when (userChoose) {
                0 -> {
                    iv_choose_result_first.visibility = View.VISIBLE
                    iv_choose_result_first.setImageDrawable(wrongDrawable)
                }
                1 -> {
                    iv_choose_result_second.visibility = View.VISIBLE
                    iv_choose_result_second.setImageDrawable(wrongDrawable)
                }
                2 -> {
                    iv_choose_result_third.visibility = View.VISIBLE
                    iv_choose_result_third.setImageDrawable(wrongDrawable)
                }
                3 -> {
                    iv_choose_result_forth.visibility = View.VISIBLE
                    iv_choose_result_forth.setImageDrawable(wrongDrawable)
                }
            }

            // Both GIFs restart so the right and wrong marks animate together.
            rightDrawable.reset()
            rightDrawable.start()
            wrongDrawable.reset()
            wrongDrawable.start()
            clickSP.play(
                soundID[2]!!,
                1F, 1F, 0, 0, 1F
            )
            tv_interactive_dialog.text = "很遗憾，没有答对，下次要加油哦"
        }
        // The countdown callback is the only place that moves on to the next question.
        FirstCountDownTimer.instance.startCountDown(2L).setCallback(object :
            FirstCountDownTimer.Callback {
            override fun onNext(countTime: Long) {
            }

            override fun onComplete() {
                curPos++
                val isLast = !this@ChooseTopicActivity::questions.isInitialized || curPos == questions.size
                // finish() runs here when isLast is true; the Else built from isLast passes
                // refreshQuestion to elseLet.
                val result: Else = if (isLast) {
                    finish()
                    NotDoElse(isLast)
                } else {
                    DoElse(isLast)
                }
                result.elseLet {
                    refreshQuestion()
                }
            }
        })
    }

    private fun playMedia(
        mp: IjkMediaPlayer,
        url: Any,
        listener: IMediaPlayer.OnCompletionListener?,
        looping: Boolean = false
    ) {
        // toString covers both String and FileDescriptor sources; a blank value plays nothing and
        // attaches no listeners.
        if (url.toString().isBlank()) return
        // Resetting first lets the same player take a new source for each question.
        mp.reset()
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mp.setScreenOnWhilePlaying(true);//设置是否保持屏幕常亮
        if (looping) {
            mp.isLooping = true
        }
        // Only String and FileDescriptor sources are set; any other type reaches prepareAsync with
        // no source.
        when (url) {
            is String -> {
                mp.dataSource = url
            }
            is FileDescriptor -> {
                mp.setDataSource(url)
            }
        }
        mp.setOnPreparedListener {
            //prepare 完成后触发
            if (it != null && it.isPlaying) {
                it.start()
            }
        }
        mp.setOnCompletionListener(listener)
        mp.setOnErrorListener { _, _, _ ->
            val result: Else = if (mp === onceMP) {
                // onceMP is reset, released and replaced on a new thread, so later playMedia calls
                // get a fresh player.
                Thread {
                    onceMP.reset()
                    onceMP.release()
                    onceMP = IjkMediaPlayer()
                }.start()
                NotDoElse(looping)
            } else {
                DoElse(looping)
            }
            result.elseLet {
                Thread {
                    cycleMP.reset()
                    cycleMP.release()
                    cycleMP = IjkMediaPlayer()
                }.start()
            }
            // The offline toast shows only when the device reports no connection.
            if (!isConnected()) {
                shortToast("当前网络不可用，请检查后重试！")
            }
            // Calling the completion listener lets callers such as refreshQuestion run their
            // finish step even when playback fails.
            listener?.onCompletion(mp)
            // Returning true reports the error as handled.
            return@setOnErrorListener true
        }
        // Preparation runs asynchronously; the prepared listener above fires when it ends.
        mp.prepareAsync()
    }

    private fun initSP() {
        // API 21 and up use the builder, and older versions use the constructor; both allow two
        // streams at once.
        clickSP = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build()
                )
                .build()
        } else {
            SoundPool(2, AudioManager.STREAM_MUSIC, 5)
        }
        // load returns the sample id that play needs; keys 1 and 2 are the ones processResult
        // looks up.
        soundID[1] = clickSP.load(
            this, R.raw.correct,
            1
        )
        soundID[2] = clickSP.load(
            this,
            R.raw.wrong,
            1
        )
    }

    /**
     * The back key does nothing here; the quiz closes itself with finish() after the last
     * question.
     */
    override fun onBackPressed() {
        //屏蔽返回键
    }

    override fun onDestroy() {
        // Both players and the sound pool are stopped or released before the base class tears
        // down.
        onceMP.stop()
        onceMP.release()
        cycleMP.stop()
        cycleMP.release()
        clickSP.release()
        // Each GIF is recycled only if it has not been recycled already.
        if (!(wrongDrawable.isRecycled)) wrongDrawable.recycle()
        if (!(rightDrawable.isRecycled)) rightDrawable.recycle()
        super.onDestroy()
    }

}
