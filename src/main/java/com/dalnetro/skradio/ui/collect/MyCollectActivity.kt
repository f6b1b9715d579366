/*
 * Shows the signed-in user's collected songs, fetched from the server with the stored access token
 * on every resume, pull-to-refresh or retry. A loading controller wrapped around the list shows
 * loading, empty, error or disconnected states, and the refresh spinner stops once a query ends.
 * Swiping a row offers a delete that sends a cancel request, drops the row at once and reloads the
 * list when the server confirms. Tapping a row or "play all" builds a play queue in the
 * MediaListData singleton, broadcasts a play action and opens the player. Users whose vipState is
 * not 2 can only queue free songs and otherwise get a purchase pop-up.
 */
package com.dalnetro.skradio.ui.collect

import android.content.Intent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.Status
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.CancelUserCollectParams
import com.dalnetro.skradio.entity.Music
import com.dalnetro.skradio.entity.UserVipInfo
import com.dalnetro.skradio.media.Media
import com.dalnetro.skradio.media.MediaListData
import com.dalnetro.skradio.media.MediaPlayerActivity
import com.dalnetro.skradio.network.OKYAApiException
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.widget.PurchaseMusicPopView
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.QtzLoadingController
import com.rxjava.rxlife.lifeOnMain
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.activity_my_collect.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class MyCollectActivity : BaseActivity() {
    private lateinit var mAdapter: MyCollectAdapter
    private lateinit var qtzLoadingController: QtzLoadingController
    private var purchaseMusicPopView: PurchaseMusicPopView? = null
    override fun inflateLayoutId(): Int = R.layout.activity_my_collect
    /**
     * Read from Hawk on each resume; when nothing is stored it is null, and playMusic then treats
     * the user as non-VIP.
     */
    private var vipInfo: UserVipInfo? = null
    /**
     * Replaced by each successful query. Row positions from the list and swipe menu are used
     * directly as indexes into it.
     */
    private var mData = ArrayList<Music>()

    // Songs of mData that can be played without VIP
    private var freeMusicList = ArrayList<Music>()

    override fun onResume() {
        super.onResume()
        vipInfo = Hawk.get<UserVipInfo>("VipInfo")
        // Reloading on every resume also refreshes the list after returning from the player.
        queryUserCollect()
    }

    override fun init() {
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title)
            .text = "我的收藏"
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area)
            .setOnClickListener { onBackPressed() }
        // The empty, error and disconnected views are laid over rv_content, and both retry buttons
        // rerun the query.
        qtzLoadingController = QtzLoadingController.Builder(this, rv_content)
            .setEmptyMessageTitle_2(getTextRes(R.string.status_empty_title_index))
            .setEmptyMessageContent_2(getTextRes(R.string.status_empty_content_music_list))
            .setErrorRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    queryUserCollect()
                }
            }).setDisconnectedRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    queryUserCollect()
                }
            })
            .build()
        purchaseMusicPopView = PurchaseMusicPopView(this)
        srl_refresh.setOnRefreshListener {
            queryUserCollect()
        }
        mAdapter = MyCollectAdapter(this)
        rv_content.let {
            it.layoutManager = LinearLayoutManager(this)
            // adapterPosition is passed straight to playMusic as an index into mData.
            it.setOnItemClickListener { view, adapterPosition ->
                playMusic(adapterPosition)
            }
        }

        lly_play_all.setOnClickListener {
            if (mData.isEmpty()) {
                shortToast("暂无收藏歌曲")
            } else {
                // Starts at index 0 of whichever list playMusic picks for this user.
                playMusic(0, true)
            }
        }
        // SwipeRecyclerView requires the menu creator and menu listener to be set before the
        // adapter, so these calls stay above the adapter assignment.
        rv_content.setSwipeMenuCreator(mSwipeMenuCreator)
        rv_content.setOnItemMenuClickListener(mItemMenuClickListener)
        rv_content.adapter = mAdapter
    }

    /**
     * Every row gets one right-side delete item of 70dp, whatever its position.
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        val deleteItem = SwipeMenuItem(this).apply {
            setText("删除")
            setBackgroundColor(getColorRes(R.color.red_3))
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            setWidth(dp2px(70f))
            setTextColor(getColorRes(R.color.white))
        }
        rightMenu.addMenuItem(deleteItem)
    }
    /**
     * The menu is closed before acting. Only the right-side delete item is handled.
     */
    private val mItemMenuClickListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        menuBridge.closeMenu()

        val direction = menuBridge.direction

        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            if (mData.size <= 0) return@OnItemMenuClickListener

            // Rows with userCollectionState 0 are refused with a toast and stay in the list.
            if (mData[adapterPosition].userCollectionState == 0) {
                shortToast("该歌曲不能移除")
            } else {
                // Id and title are read before removeAt, because removal shifts later rows down
                // one place. The row disappears locally without waiting for the server reply.
                cancelUserCollect(mData[adapterPosition].musicDetailId, mData[adapterPosition].title)
                mData.removeAt(adapterPosition)
                mAdapter.removeData(adapterPosition)
            }
        }
    }


    private fun queryUserCollect() {
        // The same stored token is sent as the Authorization header.
        val token = Hawk.get<String>("AccessToken")
        // A missing or blank token sends the user to login without querying, and closes this
        // screen, so backing out of the login does not open it again.
        if (token.isNullOrBlank()) {
            shortToast("请先登录")
            startActivity(Intent(this, MsgLoginActivity::class.java))
            finish()
        }else{

            // An empty JSON body is posted. The loading state shows on subscribe, and doFinally
            // clears the refresh spinner after success or error. lifeOnMain binds the request to
            // this activity's lifecycle.
            RxHttp.postEmptyJson("/client/tpiUserCollect/queryUserCollect")
                .addHeader("Authorization", token)
                .asResponseList(Music::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { switchStatus(Status.STATUS_LOADING) }
                .doFinally { srl_refresh.isRefreshing = false }
                .lifeOnMain(this)
                .subscribe({
                    // The response list replaces mData rather than being merged into it.
                    mData = it as ArrayList
                    if (mData.isEmpty()) {
                        switchStatus(Status.STATUS_EMPTY)
                    } else {
                        switchStatus(Status.CONTENT)
                        mAdapter.refresh(mData)
                    }
                    // The free list is rebuilt from scratch and keeps mData's order. For example,
                    // mData [A(1), B(0), C(1)] by experienceState gives [A, C].
                    freeMusicList.clear()
                    for (item: Music in mData) {
                        if (item.experienceState == 1) {
                            freeMusicList.add(item)
                        }
                    }

                }, {
                    // processRequestException runs first for every error. Network-level exceptions
                    // then show the disconnected view, and every other error shows the failure
                    // view.
                    processRequestException(it)
                    when (it) {
                        is ConnectException,
                        is SocketException,
                        is SocketTimeoutException,
                        is UnknownHostException
                        -> {
                            switchStatus(Status.STATUS_DISCONNECT)
                        }
                        is OKYAApiException -> {
                            switchStatus(Status.STATUS_FAILURE)
                        }
                        else -> {
                            switchStatus(Status.STATUS_FAILURE)
                        }
                    }
                })
        }

    }

    /**
     * Unlike the query, a missing token here opens login without closing this screen.
     */
    private fun cancelUserCollect(musicDetailId: String, musicName: String) {
        val token = Hawk.get<String>("AccessToken")
        if (token.isNullOrBlank()) {
            shortToast("请先登录")
            startActivity(Intent(this, MsgLoginActivity::class.java))
        } else {

            val cancelUserCollectParams = CancelUserCollectParams(musicDetailId)
            // The Gson JSON of the params object is added as the request body. A dialog is shown
            // for the length of the request.
            RxHttp.postJson("/client/tpiUserCollect/cancelUserCollect")
                .addHeader("Authorization", token)
                .addAll(GsonUtil.toJson(cancelUserCollectParams))
                .asResponse(String::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { showDialogFragment(false) }
                .doFinally { dismissDialogFragment() }
                .lifeOnMain(this)
                .subscribe({
                    // Only a reply equal to this exact text triggers the toast and the reload. Any
                    // other reply leaves the locally shortened list as it is.
                    if (it == "取消成功") {
                        shortToast("【$musicName】移除成功")
                        queryUserCollect()
                    }
                }, {
                    processRequestException(it)
                })
        }
    }

    /**
     * With playAll false, playPos indexes mData. With playAll true, it indexes whichever list is
     * queued. A vipState of 2 queues all of mData; anything else queues only freeMusicList.
     */
    fun playMusic(playPos: Int = 0, playAll: Boolean = false) {
        // Fills the play queue with the given songs and opens the player at startPlayIndex
        val flyMusicPlay = { musicList: ArrayList<Music>, startPlayIndex: Int ->
            run {
                val list = mutableListOf<Media>()
                for (item: Music in musicList) {
                    list.add(
                        Media(
                            item.musicDetailId,
                            item.musicUrl,
                            item.title,
                            item.menuTitle!!,
                            item.experienceState,
                            item.musicWordUrl,
                            0,
                            "",
                            "",
                            item.musicMenuId
                        )
                    )
                }
                MediaListData.getInstance().setList(list)
                MediaListData.getInstance().curMedia = list[startPlayIndex]
                packageName.apply {
                    // The action set inside apply replaces the package name passed to the Intent
                    // constructor, so the broadcast carries only the play action.
                    sendBroadcast(Intent(this).apply { action = "com.mediademo.MEDIA_STATE_PLAY" })
                }
                startActivity(Intent(this, MediaPlayerActivity::class.java))
            }
        }
        // Missing vip info and a vipState other than 2 lead to the same free-list-or-pop-up
        // choice.
        if (playAll) {
            vipInfo?.let {
                if (it.vipState == 2) {
                    flyMusicPlay(mData, playPos)
                } else {
                    if (freeMusicList.isNullOrEmpty()) {
                        showPurchasePop()
                    }else{
                        flyMusicPlay(freeMusicList, playPos)
                    }
                }
            } ?: also {
                if (freeMusicList.isNullOrEmpty()) {
                    showPurchasePop()
                }else{
                    flyMusicPlay(freeMusicList, playPos)
                }
            }
        } else {
            // The position indexes mData, so a non-VIP song is located again in freeMusicList by
            // musicDetailId. For example, with mData [A free, B paid, C free], tapping C at
            // position 2 finds index 1 in [A, C]. The queue becomes [A, C] and starts at C.
            val music = mData[playPos]
            // Without VIP only songs found in the free list are played
            vipInfo?.let {
                if (it.vipState == 2) {
                    flyMusicPlay(mData, playPos)
                } else if (music.experienceState == 1 || music.hasResource == 1) {
                    // If the id is not in the free list, indexOfFirst returns -1 and takeIf drops
                    // it. This happens when a song has hasResource 1 but experienceState other
                    // than 1, and neither playback nor the pop-up follows.
                    freeMusicList.indexOfFirst { music.musicDetailId == it.musicDetailId }
                        .takeIf { it != -1 }
                        ?.let { flyMusicPlay(freeMusicList, it) }
                } else {
                    showPurchasePop()
                }
            } ?: also {
                if (music.experienceState == 1 || music.hasResource == 1) {
                    freeMusicList.indexOfFirst { music.musicDetailId == it.musicDetailId }
                        .takeIf { it != -1 }
                        ?.let { flyMusicPlay(freeMusicList, it) }
                } else {
                    showPurchasePop()
                }
            }
        }
    }

    /**
     * An existing pop-up instance is replaced with a fresh one before being shown on the window's
     * decor view.
     */
    private fun showPurchasePop() {
        purchaseMusicPopView?.let {
            purchaseMusicPopView = PurchaseMusicPopView(this)
        }
        purchaseMusicPopView?.show(window.decorView)
    }
    /**
     * Maps each Status to one loading-controller view. Any status not listed is ignored.
     */
    private fun switchStatus(status: Status) {
        when (status) {
            Status.STATUS_LOADING -> qtzLoadingController.showLoading()
            Status.STATUS_UNLOGIN -> qtzLoadingController.showUnLogin()
            Status.STATUS_DISCONNECT -> qtzLoadingController.showDisconnected()
            Status.STATUS_FAILURE -> qtzLoadingController.showError()
            Status.STATUS_EMPTY -> qtzLoadingController.showEmpty()
            Status.CONTENT -> qtzLoadingController.showContent()
            else -> Unit
        }
    }

    override fun equip() {
    }
}
