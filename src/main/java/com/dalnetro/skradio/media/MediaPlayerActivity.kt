/*
 * Runs the player screen for the track held as current in MediaListData, and keeps the screen and
 * a bound media service in step through broadcasts. User actions go out as broadcasts; four
 * service actions come back through MusicPlayerReceiver into a Handler, while playback progress
 * and the countdown arrive as RxBusSimple events. Track details come from the server when the
 * device is connected, or from the local Media when it is not. Both paths store curMusicId and
 * curGroupId, and the collect, uncollect and download calls later read them. equip binds and
 * registers, init builds the UI, and onDestroy undoes both.
 */
package com.dalnetro.skradio.media

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.SeekBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.CancelUserCollectParams
import com.dalnetro.skradio.entity.MusicDetailParams
import com.dalnetro.skradio.entity.MusicDetailResult
import com.dalnetro.skradio.entity.RxEvent
import com.dalnetro.skradio.entity.SaveUserCollectParams
import com.dalnetro.skradio.entity.db.DownloadMusic
import com.dalnetro.skradio.music.MusicPlayGuideActivity
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.utils.RxBusSimple
import com.dalnetro.skradio.utils.convertFileCode
import com.dalnetro.skradio.utils.getDrawableRes
import com.dalnetro.skradio.utils.getExternalAppMusicPath
import com.dalnetro.skradio.utils.getExternalLrcPath
import com.dalnetro.skradio.utils.getFileNameFromUrl
import com.dalnetro.skradio.utils.getStrTime
import com.dalnetro.skradio.utils.isConnected
import com.dalnetro.skradio.utils.isDestroy
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.widget.MusicSheetPopWindow
import com.dalnetro.skradio.widget.dialog.DoubleChoiceDialog
import com.dalnetro.skradio.widget.popwindow.MusicCountDownWindow
import com.dalnetro.skradio.widget.popwindow.ShareChooseView
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import kotlinx.android.synthetic.main.activity_music_player.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import timber.log.Timber
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.file
import zlc.season.rxdownload4.task.Task

/**
 * 音乐播放界面
 */
class MediaPlayerActivity : BaseActivity() {

    /**
     * Set only by refreshOnlineUI, so it stays null when the screen loaded offline; downloadMusic
     * then saves the file but skips the download-list update.
     */
    var musicDetail: MusicDetailResult? = null

    /**
     * Read once in equip from MediaListData.curMedia; playMusicById changes curMedia but not this
     * field.
     */
    var mMedia: Media? = null
    private var mReceiver: MusicPlayerReceiver? = null

    private var discAnimation: ObjectAnimator? = null

    /**
     * Mirrors the PLAY_MODE value stored in Hawk; initDefault and refreshPlayMode read it again
     * rather than trusting this copy.
     */
    var mode = MediaPlayerConstant.PLAY_MODE_LIST
    /**
     * True while the user drags the seek bar, so progress events stop moving the bar but still
     * update the time text and lyrics.
     */
    var isTrackingTouch = false
    var isShowLrc = false

    var mDownloadDialog: DoubleChoiceDialog? = null
    var mShareDialog: DoubleChoiceDialog? = null

    var musicSheetPopWindow: MusicSheetPopWindow? = null
    var musicCountDownWindow: MusicCountDownWindow? = null

    /**
     * Both stay empty until a refresh path runs. Online they take the detail id and musicMenuId;
     * offline they take Media.id and menuTitle.
     */
    private var curMusicId = ""
    private var curGroupId = ""

    /**
     * The receiver is created before registerReceiver runs, because registration reads mReceiver.
     */
    override fun equip() {
        mMedia = MediaListData.getInstance().curMedia
        mReceiver = MusicPlayerReceiver()
        bindService()
        registerReceiver()
    }

    /**
     * Order matters: setAnimations must run before initMediaStatus, because playAnimation and
     * stopAnimation do nothing while discAnimation is still null.
     */
    override fun init() {
        initSubscribe()
        setAnimations()
        initDefault()
        loadData()
        initMediaStatus()
        initDownloadState()

        // Defaults to true when nothing is stored, so the guide opens on a first visit; this class
        // never writes the flag.
        val isFirstOpen: Boolean = Hawk.get("is_first_open_music", true)
        if (isFirstOpen) {
            startActivity(Intent(this@MediaPlayerActivity, MusicPlayGuideActivity::class.java))
        }
    }

    private fun initDefault() {
        // A stored value that matches none of the three modes leaves iv_mode with the layout's own
        // image.
        mode = Hawk.get(MediaPlayerConstant.PLAY_MODE, MediaPlayerConstant.PLAY_MODE_LIST)
        when (mode) {
            MediaPlayerConstant.PLAY_MODE_LIST ->
                iv_mode.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_mode_list))

            MediaPlayerConstant.PLAY_MODE_LOOP ->
                iv_mode.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_mode_single))

            MediaPlayerConstant.PLAY_MODE_RANDOM ->
                iv_mode.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_mode_random))
        }
        iv_mode.setOnClickListener(mClickListener)

        iv_back.setOnClickListener(mClickListener)

        // Does nothing while musicSheetPopWindow is null, which is its initial value here.
        musicSheetPopWindow?.refreshAdapter()
        iv_music_list.setOnClickListener(mClickListener)
    }

    /**
     * 加载数据
     */
    internal fun loadData() {
        musicSheetPopWindow?.refreshAdapter()
        // Connectivity is checked once per call to choose the server detail or the locally held
        // Media.
        if (isConnected()) {
            loadOnline()
        } else {
            loadOffline()
        }
    }

    /**
     * 在线加载
     */
    private fun loadOnline() {

        mMedia?.let { media ->

            val token: String? = Hawk.get("AccessToken")

            // With no token the request is sent without an Authorization header; otherwise both
            // requests are identical. Failures in either are ignored, so the views keep their
            // layout defaults.
            if (token.isNullOrBlank()) {
                RxHttp.postJson("/client/tpiMusicDetail/musicPlayDetail")
                        .addAll(GsonUtil.toJson(MusicDetailParams(media.id)))
                        .asResponse(MusicDetailResult::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { }
                        .doFinally { }
                        .lifeOnMain(this@MediaPlayerActivity)
                        .subscribe({ musicDetail ->

                            refreshOnlineUI(musicDetail)

                        }, {

                        })
            } else {
                RxHttp.postJson("/client/tpiMusicDetail/musicPlayDetail")
                        .addHeader("Authorization", token)
                        .addAll(GsonUtil.toJson(MusicDetailParams(media.id)))
                        .asResponse(MusicDetailResult::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { }
                        .doFinally { }
                        .lifeOnMain(this@MediaPlayerActivity)
                        .subscribe({ musicDetail ->

                            refreshOnlineUI(musicDetail)

                        }, {

                        })
            }
        }
    }

    /**
     * 刷新界面UI
     */
    internal fun refreshOnlineUI(musicDetail: MusicDetailResult) {

        // Kept for downloadMusic, which builds its DownloadMusic record from this object.
        this.musicDetail = musicDetail

        // 歌曲名
        tv_music_name.text = musicDetail.title

        // 歌单名
        tv_sheet_name.text = musicDetail.musicMenuTitle

        // 会员标志
        iv_vip_tag.visibility =
                if (musicDetail.experienceState == 1)
                    // experienceState 1 hides the VIP tag; any other value shows it.
                    View.GONE
                else View.VISIBLE

        // 加载专辑图
        if (!isDestroy(this)) {
            // Skipped when the activity is already destroyed, since Glide rejects a destroyed
            // activity as its context.
            Glide.with(this@MediaPlayerActivity)
                    .load(musicDetail.coverUrl)
                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                    .error(R.drawable.ic_index_avatar)
                    .into(iv_album_cover)
        }

        // 是否已收藏
        iv_collect.isSelected = musicDetail.collectionState == 1
        // The collect button gets its listener only here, so offline it never receives this
        // listener.
        iv_collect.setOnClickListener(mClickListener)

        // 加载歌词
        if (!musicDetail.musicWordUrl.isBlank()) {
            // Lyrics are downloaded to the lyrics folder first and loaded from that file only on
            // completion. Download errors are only logged, so the lyrics view simply stays empty.
            Task(musicDetail.musicWordUrl,
                    saveName = musicDetail.musicWordUrl.getFileNameFromUrl(),
                    savePath = getExternalLrcPath())
                    .download()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onError = { error -> Timber.e(error.toString()) },
                            onComplete = {
                                lrc.loadLrc(
                                        musicDetail.musicWordUrl.file().convertFileCode().replace("/n", "\n"),
                                        null
                                )
                            }
                    )
        }

        // 专辑、定时、分享
        cly_album.setOnClickListener(mClickListener)
        // The album, timer and share listeners are attached only once a detail or Media has been
        // shown.
        iv_timer.setOnClickListener(mClickListener)
        iv_share.setOnClickListener(mClickListener)

        // 当前播放信息
        curMusicId = musicDetail.musicDetailId
        // saveUserCollect sends this value as the group id.
        curGroupId = musicDetail.musicMenuId
    }

    /**
     * 离线加载
     */
    private fun loadOffline() {
        // Offline display relies entirely on the Media taken from MediaListData in equip.
        refreshOfflineUI(mMedia)
    }

    /**
     * 刷新界面UI
     */
    private fun refreshOfflineUI(media: Media?) {
        // A null media leaves every view untouched. The lyric download below is still attempted
        // while offline, and its failure is only logged.
        media?.let {

            // 歌曲名
            tv_music_name.text = it.title

            // 歌单名
            tv_sheet_name.text = it.menuTitle

            // 会员标志
            iv_vip_tag.visibility =
                    if (it.experienceState == 1)
                        View.GONE
                    else View.VISIBLE

            // 加载专辑图
            if (!isDestroy(this)) {
                Glide.with(this@MediaPlayerActivity)
                        .load(it.coverUrl)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .error(R.drawable.ic_index_avatar)
                        .into(iv_album_cover)
            }

            // 播放时间
            tv_cur.text = getStrTime(0)
            // Offline there is no duration yet, so both labels start at zero until the service
            // reports one.
            tv_duration.text = getStrTime(0)

            // 播放模式
            iv_mode.setOnClickListener(mClickListener)

            // 加载歌词
            Task(it.musicWordUrl,
                    saveName = it.musicWordUrl.getFileNameFromUrl(),
                    savePath = getExternalLrcPath())
                    .download()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onError = { error -> Timber.e(error.toString()) },
                            onComplete = {
                                lrc.loadLrc(it.musicWordUrl.file().convertFileCode(), null)
                            }
                    )

            // 专辑、定时、分享
            cly_album.setOnClickListener(mClickListener)
            iv_timer.setOnClickListener(mClickListener)
            iv_share.setOnClickListener(mClickListener)

            // 当前播放信息
            curMusicId = it.id
            // Offline, the menu title rather than a menu id becomes the group id sent by
            // saveUserCollect.
            curGroupId = it.menuTitle
        }
    }

    /**
     * Only the paused case fills the progress position. The playing case below sets only the
     * duration, because the bar position then comes from ProgressUpdate events.
     */
    @Suppress("DEPRECATION")
    internal fun initMediaStatus() {

        // STATE_INITIALIZED and STATE_PREPARING show the buffering dialog. STATE_PAUSED fills
        // both the duration and the current position.
        when (MediaPlayerManager.getInstance().currentState) {

            MediaPlayerManager.STATE_INITIALIZED,
            MediaPlayerManager.STATE_PREPARING -> {
                showDialogFragment(false, "歌曲缓冲中...")
            }

            MediaPlayerManager.STATE_PAUSED -> {

                // 总时间
                val duration = MediaPlayerManager.getInstance().duration
                // bar_play_time uses the same units as the player values, so progress and
                // getStrTime share one scale.
                bar_play_time.max = duration
                tv_duration.text = getStrTime(duration)

                // 进度时间
                val curPos = MediaPlayerManager.getInstance().currentPosition
                bar_play_time.progress = curPos
                tv_cur.text = getStrTime(curPos)
            }
        }
        // 播放暂停状态
        if (MediaPlayerManager.getInstance().isPlaying) {

            iv_play.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_pause))

            // 总时间
            val duration = MediaPlayerManager.getInstance().duration
            bar_play_time.max = duration
            tv_duration.text = getStrTime(duration)

            // The album image spins only while the player reports playing.
            playAnimation()
        } else {

            iv_play.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_play))

            stopAnimation()
        }

        iv_play.setOnClickListener(mClickListener)
        iv_next.setOnClickListener(mClickListener)
        iv_previous.setOnClickListener(mClickListener)
        iv_download.setOnClickListener(mClickListener)

        // Seeking is handled by seekBarChangeListener, which sends the new position only when the
        // drag ends.
        bar_play_time.setOnSeekBarChangeListener(seekBarChangeListener)
    }

    /**
     * 初始化下载状态
     */
    @Suppress("DEPRECATION")
    internal fun initDownloadState() {
        // Uses the same folder and file-name rule as downloadMusic, so a file saved by that method
        // marks the track as downloaded.
        mMedia?.let {
            val filePath = "${getExternalAppMusicPath()}/${it.resUrl.getFileNameFromUrl()}"
            if (File(filePath).exists()) {
                iv_download.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_downloaded))
                // Disabled so an already-saved track cannot be downloaded again.
                iv_download.isEnabled = false
            } else {
                iv_download.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_download))
                iv_download.isEnabled = true
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases both the service binding and the receiver that equip set up.
        unbindService()
    }

    // 按住选择进度条
    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only drags update the label here; progress set by code is labelled by the
            // ProgressUpdate subscription.
            if (fromUser) {
                tv_cur.text = getStrTime(seekBar.progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = true
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            isTrackingTouch = false
            // The seek is sent once on release, with the bar position as the "progress" extra,
            // rather than on every change during the drag.
            sendBroadcast("com.mediademo.MEDIA_STATE_CHANGE_PROGRESS", "progress" to seekBar.progress)
        }
    }

    // 点击事件监听
    private val mClickListener: View.OnClickListener = MediaPlayerClickListener(this)

    /**
     * This Handler receives the MediaPlayerConstant messages UPDATE_INFO, UPDATE_PAUSE_RESUME,
     * PREPARE_COMPLETE and ERROR from MusicPlayerReceiver and passes them to
     * MediaPlayerHandlerCallback.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = Handler(MediaPlayerHandlerCallback(this))

    /**
     * 设置动画效果
     */
    private fun setAnimations() {
        // Rotates from 0 to 360 degrees over 20000 ms with a linear interpolator, repeating
        // forever: one full turn every 20 seconds at constant speed.
        discAnimation = ObjectAnimator.ofFloat(iv_album_cover, "rotation", 0f, 360f)
        discAnimation?.duration = 20000
        discAnimation?.interpolator = LinearInterpolator()
        discAnimation?.repeatCount = Animation.INFINITE
    }

    /**
     * 开始旋转
     */
    internal fun playAnimation() {
        discAnimation?.let {
            // Calling start on a running animator would restart it from its first value, so it is
            // only started when stopped.
            if (!it.isRunning) it.start()
        }
    }

    /**
     * 停止旋转
     */
    internal fun stopAnimation() {
        discAnimation?.let {
            if (it.isRunning) {
                // The animator is cancelled, then its range is shifted. For example, stopping at
                // 90 degrees resets the values to 90..450, so the next start resumes at 90 instead
                // of snapping back to 0.
                it.cancel()
                // 从当前角度继续旋转
                val angle = discAnimation?.animatedValue as Float
                discAnimation?.setFloatValues(angle, angle + 360f)
            }
        }
    }

    /**
     * 播放制定ID的歌曲
     */
    fun playMusicById(id: String) {
        // An unknown id does nothing. The play broadcast carries no id, so curMedia has to be set
        // before it is sent.
        val media = MediaListData.getInstance().getMediaById(id)
        media?.let {
            MediaListData.getInstance().curMedia = it
            sendBroadcast("com.mediademo.MEDIA_STATE_PLAY")
        }
    }

    /**
     * 开启定时播放
     */
    fun setCountDown(time: Long, isDuration: Boolean = false) {
        // Setting action replaces the package name passed to the constructor as the action.
        val intent = Intent(packageName)
        intent.action = "com.mediademo.MEDIA_STATE_COUNT_TIMER"
        // The remaining time is computed as an Int and widened to Long, e.g. duration 180000 minus
        // position 60000 sends 120000.
        intent.putExtra(
                "time",
                if (isDuration) {
                    // With isDuration set, what is left of the track is sent in place of time.
                    (MediaPlayerManager.getInstance().duration - MediaPlayerManager.getInstance().currentPosition).toLong()
                } else {
                    time
                }
        )

        sendBroadcast(intent)

        // Compares the time argument, not the value sent, so the timer label clears only when 0 is
        // passed in.
        if (time == 0L) {
            tv_timer.text = ""
        }
    }

    /**
     * 更新播放模式
     */
    internal fun refreshPlayMode() {
        // Only reads the stored mode, so the new mode must already be written to Hawk when this
        // runs; it then updates the icon and shows a toast.
        mode = Hawk.get(MediaPlayerConstant.PLAY_MODE, MediaPlayerConstant.PLAY_MODE_LIST)
        when (mode) {
            MediaPlayerConstant.PLAY_MODE_LIST -> {
                iv_mode.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_mode_list))
                shortToast("列表循环")
            }
            MediaPlayerConstant.PLAY_MODE_LOOP -> {
                iv_mode.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_mode_single))
                shortToast("单曲循环")
            }
            MediaPlayerConstant.PLAY_MODE_RANDOM -> {
                iv_mode.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_mode_random))
                shortToast("随机播放")
            }
        }
    }

    /**
     * 发送广播
     */
    internal fun sendBroadcast(action: String, vararg extras: Pair<String, Any>) {
        // As in setCountDown, the action replaces the package-name action given to the
        // constructor.
        val intent = Intent(packageName)
        intent.action = action
        for (extra in extras) {
            // Only Number and String values are copied; any other extra type is dropped without
            // notice.
            if (extra.second is Number) {
                intent.putExtra(extra.first, extra.second as Number)
            } else if (extra.second is String) {
                intent.putExtra(extra.first, extra.second as String)
            }
        }
        // Goes to the platform sendBroadcast(Intent), not back into this vararg overload.
        sendBroadcast(intent)
    }

    /**
     * 用户收藏
     */
    @SuppressLint("CheckResult")
    internal fun saveUserCollect() {
        // Reads the token from the same "AccessToken" key that loadOnline uses.
        val token: String? = Hawk.get("AccessToken")

        // Without a token the user gets a toast and the login screen instead of a request.
        if (!token.isNullOrBlank()) {
            // Sends curGroupId and curMusicId, which are empty strings if no track detail has been
            // shown yet.
            RxHttp.postJson("/client/tpiUserCollect/saveUserCollect")
                    .addHeader("Authorization", token!!)
                    .addAll(GsonUtil.toJson(SaveUserCollectParams(
                            curGroupId,
                            curMusicId
                    )))
                    .asResponse(String::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {

                    }
                    .doFinally {

                    }
                    .lifeOnMain(this@MediaPlayerActivity)
                    .subscribe({ successMsg ->

                        if (successMsg == "收藏成功") {
                            // The button turns selected only when the response text equals the
                            // expected success message; any other text leaves it unchanged.
                            iv_collect.isSelected = true
                        }

                    }, {
                        // Collect failures go to processRequestException, while cancelUserCollect
                        // ignores its failures.
                        it.processRequestException()
                    })
        } else {
            shortToast("请先登录")
            startActivity(Intent(this@MediaPlayerActivity, MsgLoginActivity::class.java))
        }
    }

    /**
     * 用户取消收藏
     */
    @SuppressLint("CheckResult")
    internal fun cancelUserCollect() {
        // Same token and login handling as saveUserCollect.
        val token: String? = Hawk.get("AccessToken")

        if (!token.isNullOrBlank()) {
            // Cancelling sends only the track id, with no group id.
            RxHttp.postJson("/client/tpiUserCollect/cancelUserCollect")
                    .addHeader("Authorization", token!!)
                    .addAll(GsonUtil.toJson(CancelUserCollectParams(
                            curMusicId
                    )))
                    .asResponse(String::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {

                    }
                    .doFinally {

                    }
                    .lifeOnMain(this@MediaPlayerActivity)
                    .subscribe({ successMsg ->

                        if (successMsg == "取消成功") {
                            // As in saveUserCollect, the button is cleared only on an exact match
                            // of the success message.
                            iv_collect.isSelected = false
                        }

                    }, {

                    })
        } else {
            shortToast("请先登录")
            // Opens the login screen directly, with no result expected back.
            startActivity(Intent(this@MediaPlayerActivity, MsgLoginActivity::class.java))
        }
    }

    /**
     * 分享音乐
     */
    internal fun shareMusic() {
        // Both share callbacks receive this activity.
        with(ShareChooseView(this,
                ShareMusicWxCallback(this),
                ShareCircleCallback(this))
        ) {

            // The decor view is the anchor passed to show.
            show(window.decorView)
        }
    }

    /**
     * 下载音乐
     */
    @SuppressLint("CheckResult")
    internal fun downloadMusic(resUrl: String) {
        // Saved under the app music folder with the URL's file name, which is the path
        // initDownloadState checks.
        Task(resUrl, saveName = resUrl.getFileNameFromUrl(), savePath = getExternalAppMusicPath())
                .download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onNext = {  // 正在下载
                            iv_download.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_downloading))
                            iv_download.isEnabled = false
                        },
                        onError = {  // 下载错误
                            Timber.e(it.toString())

                            iv_download.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_download))
                            iv_download.isEnabled = true

                            if (!isConnected()) {
                                // The offline toast shows only when connectivity is gone; other
                                // failures are just logged, and the button is re-enabled so the
                                // user can retry.
                                shortToast("当前网络不可用...")
                            }
                        },
                        onComplete = {  // 下载完成
                            musicDetail?.let { detail ->
                                // 更新下载列表
                                val downloadList: ArrayList<DownloadMusic> =
                                        Hawk.get("downloadList", arrayListOf())

                                // 下载音乐
                                val downloadMusic = DownloadMusic(
                                        detail.musicDetailId,
                                        detail.coverUrl,
                                        detail.musicUrl,
                                        detail.musicWordUrl,
                                        detail.title,
                                        "",
                                        detail.publishState,
                                        detail.experienceState,
                                        detail.collectionState,
                                        detail.musicMenuId,
                                        detail.hasResource,
                                        detail.musicMenuTitle,
                                        detail.musicMenuSubTitle,
                                        "${getExternalAppMusicPath()}/${resUrl.getFileNameFromUrl()}"
                                )

                                // 移除重复数据
                                val iterator = downloadList.iterator()
                                // Removes every earlier entry with the same id, so each id appears
                                // at most once in the list.
                                while (iterator.hasNext()) {
                                    if (iterator.next().musicDetailId == detail.musicDetailId) {
                                        iterator.remove()
                                    }
                                }

                                // The newest download goes first; for example, downloading B again
                                // turns [A, B, C] into [B, A, C].
                                downloadList.add(0, downloadMusic)

                                // 缓存下载列表
                                Hawk.put("downloadList", downloadList)

                                // 刷新按钮
                                if (curMusicId == downloadMusic.musicDetailId) {
                                    // The button changes only if the user is still on the
                                    // downloaded track, since curMusicId may have moved on during
                                    // the download.
                                    iv_download.setImageDrawable(getDrawableRes(R.drawable.ic_qtz_music_downloaded))
                                    iv_download.isEnabled = false
                                }
                                // Shown only when musicDetail is set; an offline-started download
                                // finishes with no toast.
                                shortToast("下载成功")
                            }

                        }
                )
    }

    /**
     * Both subscriptions are tied to this activity through lifeOnMain.
     */
    private fun initSubscribe() {
        RxBusSimple.listen(RxEvent.ProgressUpdate::class.java)
                .lifeOnMain(this)
                .subscribe {
                    // The bar is left alone during a drag so the user's thumb position is not
                    // overwritten.
                    if (!isTrackingTouch) {

                        // 更新播放进度
                        bar_play_time.progress = it.progress
                    }

                    // 更新时间
                    tv_cur.text = getStrTime(it.progress)

                    // 更新歌词
                    lrc.updateTime(it.progress.toLong())
                }

        // The Long time is narrowed to Int for getStrTime.
        RxBusSimple.listen(RxEvent.CountDownUpdate::class.java)
                .lifeOnMain(this)
                .subscribe {
                    // 更新计时器显示
                    tv_timer.text = getStrTime(it.time.toInt())
                }
    }

    /**
     * 绑定服务
     */
    private fun bindService() {
        val intent = Intent(packageName)
        intent.action = "com.radioapp.MEDIA_SERVICE"
        // Setting the package makes the intent explicit, which bindService requires on recent
        // Android versions.
        intent.setPackage(packageName)
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(intent, connection, BIND_AUTO_CREATE)
    }

    /**
     * 解绑服务
     */
    private fun unbindService() {
        // Also unregisters the receiver, so the binding and the receiver are released together.
        unbindService(connection)
        unregisterReceiver()
    }

    /**
     * 服务连接
     */
    private val connection = MediaPlayerServiceConnection()

    /**
     * 服务接受到的信息
     */
    private fun registerReceiver() {
        // These four actions are exactly those MusicPlayerReceiver maps to Handler messages.
        val filter = IntentFilter()
        filter.addAction("com.radioapp.MEDIA_UPDATE_INFO")
        filter.addAction("com.radioapp.MEDIA_UPDATE_PAUSE_RESUME")
        filter.addAction("com.radioapp.MEDIA_PREPARE_COMPLETE")
        filter.addAction("com.radioapp.MEDIA_ERROR")
        // Registered without a permission or a flag.
        registerReceiver(mReceiver, filter)
    }

    private fun unregisterReceiver() {
        // Must run only after registerReceiver, as unregistering an unknown receiver throws.
        unregisterReceiver(mReceiver)
    }

    /**
     * Supplies the layout whose view ids the synthetic imports resolve.
     */
    override fun inflateLayoutId() = R.layout.activity_music_player

    /**
     * 音乐广播接收器
     */
    inner class MusicPlayerReceiver : BroadcastReceiver() {
        /**
         * Each action becomes an empty Handler message, so handling runs on the looper of the
         * thread that built mHandler; any other action is ignored.
         */
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.radioapp.MEDIA_UPDATE_INFO" -> mHandler.sendEmptyMessage(MediaPlayerConstant.UPDATE_INFO)
                "com.radioapp.MEDIA_UPDATE_PAUSE_RESUME" -> mHandler.sendEmptyMessage(MediaPlayerConstant.UPDATE_PAUSE_RESUME)
                "com.radioapp.MEDIA_PREPARE_COMPLETE" -> mHandler.sendEmptyMessage(MediaPlayerConstant.PREPARE_COMPLETE)
                "com.radioapp.MEDIA_ERROR" -> mHandler.sendEmptyMessage(MediaPlayerConstant.ERROR)
            }
        }
    }
}
