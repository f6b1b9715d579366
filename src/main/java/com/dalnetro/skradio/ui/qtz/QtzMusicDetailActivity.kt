/*
 * Shows one song list: its cover, titles and VIP tag come from the CategoryMenu passed in the
 * intent, and its songs come from a POST to the music menu detail endpoint. That request carries
 * an Authorization header only when a stored token exists. The response fills allMusicList and a
 * filtered freeMusicList, which the adapter clicks and the play-all button pass on to playMusic.
 * playMusic weighs the login requirement, the user's VIP state and each song's free flag, then
 * copies a list into MediaListData and opens the player, sends the user to login, or shows the
 * purchase popup. The loading controller wraps rv_content and switches between loading, empty,
 * error, disconnected and content views as the request runs.
 */
package com.dalnetro.skradio.ui.qtz

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.Status
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.CategoryMenu
import com.dalnetro.skradio.entity.MusicDetailRes
import com.dalnetro.skradio.entity.MusicMenuDetailParams
import com.dalnetro.skradio.entity.MusicMenuDetailResult
import com.dalnetro.skradio.entity.UserVipInfo
import com.dalnetro.skradio.ext.drawableStatusBar
import com.dalnetro.skradio.media.Media
import com.dalnetro.skradio.media.MediaListData
import com.dalnetro.skradio.media.MediaPlayerActivity
import com.dalnetro.skradio.network.OKYAApiException
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.wxShareWebPage
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.widget.PurchaseMusicPopView
import com.dalnetro.skradio.widget.dialog.DoubleChoiceDialog
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.QtzLoadingController
import com.dalnetro.skradio.widget.popwindow.ShareChooseView
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.activity_qtz_music_detail.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class QtzMusicDetailActivity : BaseActivity() {
    /**
     * Purchase popup built in init and shown by showPurchasePop whenever the user may not play the
     * requested songs.
     */
    private var purchaseMusicPopView:PurchaseMusicPopView?=null
    /**
     * Copied from the CategoryMenu in equip; the value 1 makes playMusic demand a token before any
     * playback check runs.
     */
    private var loginState: Int = 0
    /**
     * Assigned in init before musicMenuDetail first runs, because switchStatus calls it from the
     * request callbacks.
     */
    private lateinit var qtzLoadingController: QtzLoadingController
    /**
     * Id of the song list, taken from categoryMenu in init; it goes into both the detail request
     * and the share link.
     */
    var musicMenuId = ""
    private var title = ""
    private var subTitle = ""
    /**
     * Refreshed in onResume and read by playMusic; musicMenuDetail ignores this field and reads
     * storage itself.
     */
    var accessToken:String?=null
    /**
     * Only vipInfo?.vipState == 2 unlocks every song in playMusic; a null value counts as not VIP.
     */
    var vipInfo:UserVipInfo?=null
    var categoryMenu: CategoryMenu? = null
    /**
     * Songs this user may play without VIP: those with experienceState 1, or every song when
     * hasResource is 1. It is rebuilt after each non-empty response.
     */
    var freeMusicList= ArrayList<MusicDetailRes>()
    /**
     * Full song list from the last non-empty response; adapter positions index into it, so
     * playMusic reads it with the same pos.
     */
    var allMusicList=ArrayList<MusicDetailRes>()
    var shareDialog: DoubleChoiceDialog? = null
    /**
     * Taken from each response; 1 marks every song as free for this user and is also passed into
     * every Media built for the player.
     */
    var hasResource=0
    /**
     * VIP flag of the list itself, not of the user: 1 shows iv_vip_tag, and the adapter receives
     * it too.
     */
    private var vipState=0
    lateinit var mAdapter:QtzMusicDetailAdapter
    override fun equip() {
        // The extra may be missing, so categoryMenu stays null; init and the share dialog then
        // find no menu data.
        categoryMenu = intent.getSerializableExtra("categoryMenu") as CategoryMenu?
        categoryMenu?.let {
            loginState = it.loginState
        }
    }

    override fun onResume() {
        super.onResume()

        // Reading these on every resume means that after returning from the login page, playMusic
        // sees the new token and VIP state without reloading the list.
        accessToken = Hawk.get("AccessToken")
        vipInfo = Hawk.get("VipInfo")

    }

    /**
     * Builds the toolbar, the loading controller, the header and the list, then starts the first
     * request. The header part reads categoryMenu, which only equip assigns.
     */
    override fun init() {
        drawableStatusBar(this, R.color.white)
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = "歌单"
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).typeface= mTf
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener {
            finish()
        }

        // Both retry listeners simply send the detail request again; the empty state gets its own
        // title and content text.
        qtzLoadingController = QtzLoadingController
            .Builder(this, rv_content)
            .setEmptyMessageTitle_2(getTextRes(R.string.status_empty_title_index))
            .setEmptyMessageContent_2(getTextRes(R.string.status_empty_content_music))
            .setErrorRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {//ERROR重试回调
                    musicMenuDetail()
                }
            })
            .setDisconnectedRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {//无网重试回调
                    musicMenuDetail()
                }
            })
            .build()


        // Header fields are filled only when a CategoryMenu arrived; otherwise musicMenuId stays
        // empty and the request is sent with it.
        categoryMenu?.let {
            subTitle=it.subTitle
            vipState=it.vipState
            title=it.title
            musicMenuId=it.musicMenuId
            // Any vipState other than 1, including 0, hides the tag.
            iv_vip_tag.visibility= if(vipState==1){
                View.VISIBLE
            }else{
                View.GONE
            }
            Glide.with(this).load(it.coverUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(10f))))
                .into(iv_cover)
            tv_list_title.text = it.title
            tv_sub_title.text=it.subTitle
        }

        // The adapter reports clicks as positions into allMusicList, which playMusic uses as its
        // playPos.
        mAdapter= QtzMusicDetailAdapter(this,vipState,title)
        mAdapter.setItemClickListener(object:QtzMusicDetailAdapter.OnItemClickListener{
            override fun onClick(pos: Int) {
                playMusic(pos)
            }

        })
        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = mAdapter

        purchaseMusicPopView = PurchaseMusicPopView(this)
        // With an empty list a toast is shown; otherwise playback starts from index 0 in play-all
        // mode, so the VIP and free checks in playMusic decide which list actually plays.
        lly_play_all.setOnClickListener{
            val isEmpty = allMusicList.isEmpty()
            val emptyResult: Else = if (isEmpty) {
                shortToast("歌单暂无可播放歌曲")
                NotDoElse(isEmpty)
            } else {
                DoElse(isEmpty)
            }
            emptyResult.elseLet {
                playMusic(0,true)
            }
        }


        // Called after the adapter is set, because a successful response refreshes mAdapter.
        musicMenuDetail()

        iv_share.setOnClickListener {
            // Sharing needs the WeChat app, so without it only a toast appears and no chooser
            // opens.
            val wxNotInstalled = !QTZApp.iwxapi.isWXAppInstalled
            val wxResult: Else = if (wxNotInstalled) {
                shortToast(getTextRes(R.string.wx_not_installed))
                NotDoElse(wxNotInstalled)
            } else {
                DoElse(wxNotInstalled)
            }
            wxResult.elseLet {
                    // Both share callbacks first show a confirm dialog; only Confirm sends the web
                    // page. The two differ only in the scene argument, 0 here and 1 for the circle
                    // callback.
                    var shareWxCall =object : ShareChooseView.ShareWxCallback {
                        override fun callback() {
                            shareDialog = DoubleChoiceDialog.Builder(this@QtzMusicDetailActivity)
                                .setTitle("“七田真”想要打开“微信”")
                                .setCancelText("取消")
                                .setConfirmText("打开")
                                .setCancelTextColor(getColorRes(R.color.gray))
                                .setCancelOnClickListener {
                                    shareDialog?.dismiss()
                                }
                                .setConfirmOnClickListener {
                                    shareDialog?.dismiss()
                                    // Title, subtitle and cover come from categoryMenu, and the
                                    // link carries musicMenuId.
                                    wxShareWebPage(
                                        categoryMenu!!.title,
                                        categoryMenu!!.subTitle,
                                        "https://share.example/songmenu?musicMenuId=${musicMenuId}",
                                        0, categoryMenu!!.coverUrl
                                    )
                                }
                                .setCancelTextColor(getColorRes(R.color.blue_1))
                                .setConfirmTextColor(getColorRes(R.color.blue_1))
                                .setContentVisible(View.GONE)
                                .create()



                            shareDialog?.show()
                        }

                    }
                    // Same dialog as the one above, but it shares with scene value 1.
                    var shareCircleCall =object : ShareChooseView.ShareCircleCallback {
                        override fun callback() {

                            shareDialog = DoubleChoiceDialog.Builder(this@QtzMusicDetailActivity)
                                .setTitle("“七田真”想要打开“微信”")
                                .setCancelText("取消")
                                .setConfirmText("打开")
                                .setCancelTextColor(getColorRes(R.color.gray))
                                .setCancelOnClickListener {
                                    shareDialog?.dismiss()
                                }
                                .setConfirmOnClickListener {
                                    shareDialog?.dismiss()

                                    wxShareWebPage(
                                        categoryMenu!!.title,
                                        categoryMenu!!.subTitle,"https://share.example/songmenu?musicMenuId=${musicMenuId}",
                                        1,categoryMenu!!.coverUrl
                                    )

                                }
                                .setCancelTextColor(getColorRes(R.color.blue_1))
                                .setConfirmTextColor(getColorRes(R.color.blue_1))
                                .setContentVisible(View.GONE)
                                .create()



                            shareDialog?.show()
                        }
                    }
                    // The chooser is anchored to the window's decor view and calls one of the two
                    // callbacks above.
                    val shareChooseView = ShareChooseView(this@QtzMusicDetailActivity, shareWxCallback = shareWxCall, shareCircleCallback =shareCircleCall)
                    shareChooseView.show(window.decorView)
                }
        }
    }

    /**
     * Loads the song list and drives the page state. Without a token, the if branch sends the
     * request with no Authorization header. With a token, the elseLet block sends the same request
     * and adds the header. Both paths handle the response in the same way.
     */
    private fun musicMenuDetail() {
        // The token is read fresh from storage, not from the field
        val accessToken: String? = Hawk.get("AccessToken")
        val noToken = accessToken.isNullOrBlank()
        val tokenResult: Else = if (noToken) {
                RxHttp.postJson("/client/tpiMusicMenu/musicMenuDetail")
                    .addAll(GsonUtil.toJson(MusicMenuDetailParams(
                                musicMenuId,1,100)))
                    .asResponse(MusicMenuDetailResult::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(Consumer {
                        // The loading view appears when the request is subscribed, before any
                        // response arrives.
                        switchStatus(Status.STATUS_LOADING)
                    })
                    .doFinally {

                    }
                    .lifeOnMain(this)
                    .subscribe (Consumer {
                                    // hasResource is stored before the list is checked, so it is
                                    // set even when the list comes back empty.
                                    hasResource=it.hasResource
                                    val resList = it.musicDetailRes
                                    // A null or empty list shows the empty view and leaves
                                    // allMusicList, freeMusicList and the adapter as they were.
                                    val isEmptyList = resList.list.isNullOrEmpty()
                                    val listResult: Else = if (isEmptyList) {
                                        switchStatus(Status.STATUS_EMPTY)
                                        NotDoElse(isEmptyList)
                                    } else {
                                        DoElse(isEmptyList)
                                    }
                                    listResult.elseLet {
                                                    switchStatus(Status.CONTENT)
                                                    // The list object is taken from the response itself
                                                    // rather than copied.
                                                    allMusicList=resList.list!!
                                                    mAdapter.refresh(allMusicList)
                                                    // Cleared first so that a retry does not add
                                                    // duplicates. Example: experienceState values 1, 0,
                                                    // 1 with hasResource 0 keep the first and third
                                                    // songs; with hasResource 1 all three are kept.
                                                    freeMusicList.clear()
                                                    for (musicDetailRes in allMusicList){
                                                        if (musicDetailRes.experienceState==1||hasResource==1){
                                                            freeMusicList.add(musicDetailRes)
                                                        }
                                                    }
                                                }
                                }, Consumer {
                                // processRequestException runs for every error before the view is
                                // chosen.
                                it.processRequestException()
                                // Network exceptions show the disconnected view; any other error
                                // shows the failure view.
                                when (it) {
                                    is ConnectException, is SocketException, is SocketTimeoutException, is UnknownHostException -> {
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
            NotDoElse(noToken)
        } else {
            DoElse(noToken)
        }
        tokenResult.elseLet {
                // Same request as above, plus the Authorization header built from the stored
                // token.
                RxHttp.postJson("/client/tpiMusicMenu/musicMenuDetail")
                    .addHeader("Authorization",accessToken!!)
                    .addAll(GsonUtil.toJson(MusicMenuDetailParams(
                                musicMenuId,1,100)))
                    .asResponse(MusicMenuDetailResult::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(Consumer {
                        switchStatus(Status.STATUS_LOADING)
                    })
                    .doFinally {

                    }
                    .lifeOnMain(this)
                    .subscribe (Consumer {
                                    // Same handling as the request without a token: store
                                    // hasResource, show the empty view or the content, and rebuild
                                    // freeMusicList.
                                    hasResource=it.hasResource
                                    val resList = it.musicDetailRes
                                    val isEmptyList = resList.list.isNullOrEmpty()
                                    val listResult: Else = if (isEmptyList) {
                                        switchStatus(Status.STATUS_EMPTY)
                                        NotDoElse(isEmptyList)
                                    } else {
                                        DoElse(isEmptyList)
                                    }
                                    listResult.elseLet {
                                                    switchStatus(Status.CONTENT)
                                                    allMusicList=resList.list!!
                                                    mAdapter.refresh(allMusicList)
                                                    freeMusicList.clear()
                                                    for (musicDetailRes in allMusicList){
                                                        if (musicDetailRes.experienceState==1||hasResource==1){
                                                            freeMusicList.add(musicDetailRes)
                                                        }
                                                    }
                                                }
                                }, Consumer {
                                // Connection, socket, timeout and unknown-host errors show the
                                // disconnected view; API and all other errors show the failure
                                // view.
                                it.processRequestException()
                                when (it) {
                                    is ConnectException, is SocketException, is SocketTimeoutException, is UnknownHostException -> {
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
     * Shows the purchase popup anchored to the window's decor view whenever purchaseMusicPopView
     * is not null.
     */
    fun showPurchasePop(){
        if (purchaseMusicPopView != null) {
            purchaseMusicPopView = PurchaseMusicPopView(this)
        }

        purchaseMusicPopView?.let {
            it.show(window.decorView)
        }

    }

    /**
     * Called with an adapter position, or with (0, true) from play-all. The checks run in a fixed
     * order: first login, then VIP, then the free flag or the free list. Only the last check that
     * passes decides whether the player opens, the login page opens, or the purchase popup
     * appears.
     */
    fun playMusic(playPos:Int=0,playAll:Boolean=false) {
        // Hands the list to the player and opens it at the given position
        fun flyMusicPlay(list:ArrayList<MusicDetailRes>,pos:Int){
            // Each Media takes the song's fields plus this list's title, hasResource, cover and
            // menu id, so the player can show list details for every item.
            val mediaList= ArrayList<Media>()
            for (musicDetailRes in list){
                mediaList.add(Media(musicDetailRes.musicDetailId,musicDetailRes.musicUrl,musicDetailRes.title,title,
                    musicDetailRes.experienceState, musicDetailRes.musicWordUrl,hasResource,"",categoryMenu!!.coverUrl,categoryMenu!!.musicMenuId))
            }
            // The player reads the list and current item from this shared singleton, so both must
            // be set before the broadcast and the activity start.
            MediaListData.getInstance().list=mediaList
            MediaListData.getInstance().curMedia=mediaList[pos]
            // The broadcast goes to this package's name with a fixed play action; it is sent
            // before the player activity starts.
            sendBroadcast(
                Intent(this.packageName).also { intent ->
                    intent.action =  "com.mediademo.MEDIA_STATE_PLAY"}
            )
            startActivity(Intent(this,MediaPlayerActivity::class.java))
        }

        // Decides which list to play, or what to show instead, once the login check has passed.
        fun judgeStep() {
            // Play-all mode: VIP users get allMusicList. Others get freeMusicList if it has any
            // songs, or the purchase popup if it is empty. playPos is used as an index into
            // whichever list is chosen.
            val playAllResult: Else = if (playAll) {
                // vipState 2 may play every song
                val isVip = vipInfo?.vipState == 2
                val vipResult: Else = if (isVip) {
                    flyMusicPlay(allMusicList,playPos)
                    NotDoElse(isVip)
                } else {
                    DoElse(isVip)
                }
                vipResult.elseLet {
                    val noFreeMusic = freeMusicList.isEmpty()
                    val freeResult: Else = if (noFreeMusic) {
                        showPurchasePop()
                        NotDoElse(noFreeMusic)
                    } else {
                        DoElse(noFreeMusic)
                    }
                    freeResult.elseLet {
                        flyMusicPlay(freeMusicList,playPos)
                    }
                }
                NotDoElse(playAll)
            } else {
                DoElse(playAll)
            }
            playAllResult.elseLet {
                // playPos is an adapter position, so it indexes allMusicList. A VIP user plays the
                // whole list from that song.
                val clickMusic=allMusicList[playPos]
                val isVip = vipInfo?.vipState == 2
                val vipResult: Else = if (isVip) {
                    flyMusicPlay(allMusicList,playPos)
                    NotDoElse(isVip)
                } else {
                    DoElse(isVip)
                }
                vipResult.elseLet {
                    // Same free rule as the one that built freeMusicList, so a free song should be
                    // present there.
                    val isFree = clickMusic.experienceState==1 ||hasResource==1
                    val freeResult: Else = if (isFree) {
                        // Play the clicked song inside the free list
                        val index = freeMusicList.indexOfFirst { it.musicDetailId==clickMusic.musicDetailId }
                        // The song's position differs between the two lists. Example: with free
                        // songs at positions 0 and 2 of allMusicList, clicking position 2 plays
                        // index 1 of freeMusicList. If no match is found, nothing plays.
                        if (index != -1) {
                            flyMusicPlay(freeMusicList,index)
                        }
                        NotDoElse(isFree)
                    } else {
                        DoElse(isFree)
                    }
                    freeResult.elseLet {
                        // A locked song sends users without a token to login; users with a token
                        // see the purchase popup.
                        val noToken = accessToken.isNullOrBlank()
                        val tokenResult: Else = if (noToken) {
                            startActivity(Intent(this@QtzMusicDetailActivity, MsgLoginActivity::class.java))
                            NotDoElse(noToken)
                        } else {
                            DoElse(noToken)
                        }
                        tokenResult.elseLet {
                            showPurchasePop()
                        }
                    }
                }
            }


        }

        // Login required: users without a token go to the login page first
        val needLogin = loginState == 1
        // When loginState is 1 and no token is present, the login page opens and judgeStep is
        // skipped for this click. With a token, judgeStep runs.
        val loginResult: Else = if (needLogin) {
            val noToken = accessToken.isNullOrBlank()
            val tokenResult: Else = if (noToken) {
                startActivity(Intent(this@QtzMusicDetailActivity, MsgLoginActivity::class.java))
                NotDoElse(noToken)
            } else {
                DoElse(noToken)
            }
            tokenResult.elseLet {
                judgeStep()
            }
            NotDoElse(needLogin)
        } else {
            DoElse(needLogin)
        }
        // Lists that do not require login go straight to judgeStep, even without a token.
        loginResult.elseLet {
            judgeStep()
        }
    }
    /**
     * 切换页面状态
     * @param status 页面状态
     */
    fun switchStatus(status: Status) {
        // Each Status maps to one view of qtzLoadingController; the views appear over rv_content,
        // which the controller was built around.
        when (status) {
            Status.STATUS_LOADING ->
                qtzLoadingController.showLoading()

            Status.STATUS_UNLOGIN ->
                qtzLoadingController.showUnLogin()

            Status.STATUS_DISCONNECT ->
                qtzLoadingController.showDisconnected()

            Status.STATUS_FAILURE ->
                qtzLoadingController.showError()

            Status.STATUS_EMPTY ->
                qtzLoadingController.showEmpty()

            Status.CONTENT ->
                qtzLoadingController.showContent()

        }
    }
    /**
     * Layout whose views the synthetic imports bind, such as rv_content, toolbar and iv_cover.
     */
    override fun inflateLayoutId(): Int {
        return R.layout.activity_qtz_music_detail
    }
}
