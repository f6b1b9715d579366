/*
 * Shows one song list passed in as a CategoryMenu extra: a header built from that menu, songs
 * loaded from the musicMenuDetail endpoint into a RecyclerView, and play-all, per-song play and
 * WeChat share actions. equip reads the extra, init builds the views and starts the request, and
 * onResume refreshes the cached token and VIP info from Hawk. A successful response fills
 * allMusicList and derives freeMusicList from it. playMusic uses these lists, the login flag, the
 * token and the VIP state to decide whether to start the player, open login or show the purchase
 * popup. Playback hands the chosen list to the MediaListData singleton before opening
 * MediaPlayerActivity.
 */
package com.dalnetro.skradio.ui.music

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
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.trueLet
import com.dalnetro.skradio.utils.wxShareWebPage
import com.dalnetro.skradio.widget.PurchaseMusicPopView
import com.dalnetro.skradio.widget.dialog.DoubleChoiceDialog
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.QtzLoadingController
import com.dalnetro.skradio.widget.popwindow.ShareChooseView
import com.rxjava.rxlife.lifeOnMain

import io.reactivex.android.schedulers.AndroidSchedulers

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_music_list_detail.*

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * 歌曲列表详情
 */
class MusicListDetailActivity : BaseActivity() {

    //分类详情 页面传入的 categoryMenu
    private var categoryMenu: CategoryMenu? = null

    //vip 信息
    private var vipInfo: UserVipInfo? = null
    /**
     * Token cached from Hawk in onResume; playMusic checks this cached value, while
     * musicMenuDetail reads Hawk again on every request.
     */
    private var accessToken: String? = null

    // 为 1 时需要登录才能播放
    private var loginState = 0

    // 歌单 vip 标记, 为 1 时显示 vip 标签
    private var vipState = 0

    // 该歌单信息是否有权限访问：0：否 1:是
    private var hasResource = 0

    // 歌单 id
    private var musicMenuId = ""
    // 歌单名称
    private var title = ""
    // 副标题
    private var subTitle = ""
    // 封面图片
    private var coverUrl = ""
    //歌单的全部列表
    private var allMusicList = ArrayList<MusicDetailRes>()
    //歌单中可体验列表
    private var freeMusicList = ArrayList<MusicDetailRes>()

    /**
     * Created in init with vipState and title, so those must be copied from categoryMenu before
     * construction; it is refreshed with allMusicList after each non-empty response.
     */
    private lateinit var mAdapter: MusicListDetailAdapter

    /**
     * Switches rv_content between the loading, empty, error, disconnected and content views; both
     * of its retry buttons call musicMenuDetail again.
     */
    private lateinit var qtzLoadingController: QtzLoadingController

    /**
     * Created in init and shown by showPurchasePop when a non-VIP user may not play the chosen
     * songs.
     */
    private var purchaseMusicPopView: PurchaseMusicPopView? = null

    /**
     * Holds the last confirmation dialog so its own cancel and confirm listeners can dismiss it;
     * each share choice replaces it with a new instance.
     */
    private var shareDialog: DoubleChoiceDialog? = null

    override fun equip() {
        // A missing extra leaves categoryMenu null, in which case loginState stays 0 and playing
        // needs no login.
        categoryMenu = intent.getSerializableExtra("categoryMenu") as CategoryMenu?
        categoryMenu?.let {
            loginState = it.loginState
        }
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume, so a token obtained in MsgLoginActivity or a changed VIP
        // state is seen when the user comes back to this screen.
        accessToken = Hawk.get<String>("AccessToken")
        vipInfo = Hawk.get<UserVipInfo>("VipInfo")
    }

    override fun init() {
        drawableStatusBar(R.color.white)
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = "歌单"
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).typeface = mTf
        toolbar.setBackgroundColor(R.color.white.getColorRes())
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener { finish() }
        // Both retry paths repeat the whole request, which shows the loading view again through
        // its doOnSubscribe.
        qtzLoadingController =
            QtzLoadingController.Builder(this, rv_content)
                .setEmptyMessageTitle_2(R.string.status_empty_title_index.getTextRes())
                .setEmptyMessageContent_2(R.string.status_empty_content_music.getTextRes())
                .setErrorRetryClickListener(object : ILoadingController.OnClickListener {
                    override fun onClick() {
                        musicMenuDetail()
                    }
                })
                .setDisconnectedRetryClickListener(object : ILoadingController.OnClickListener {
                    override fun onClick() {
                        musicMenuDetail()
                    }
                })
                .build()
        // When categoryMenu is null the header stays unset, and the id, title and vip flag keep
        // their initial values.
        categoryMenu?.let {
            subTitle = it.subTitle
            vipState = it.vipState
            title = it.title
            musicMenuId = it.musicMenuId
            iv_vip_tag.visibility = if (vipState == 1) {
                View.VISIBLE
            } else {
                View.GONE
            }
            Glide.with(this)
                .load(it.coverUrl)
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(
                            10f.dp2px()
                        )
                    )
                )
                .into(iv_cover)
            tv_list_title.text = it.title
            tv_sub_title.text = it.subTitle
        }
        //初始化adapter
        mAdapter = MusicListDetailAdapter(this, vipState, title)
        mAdapter.setItemClickListener(object : MusicListDetailAdapter.OnItemClickListener {
            override fun onClick(pos: Int) {
                playMusic(pos)
            }
        })
        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = mAdapter
        //是否显示 vip 标签
        iv_vip_tag.visibility = if (vipState == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        //购买弹窗
        purchaseMusicPopView = PurchaseMusicPopView(this)

        //播放全部监听
        lly_play_all.setOnClickListener {
            (allMusicList.size == 0).trueLet {
                "歌单暂无可播放歌曲".shortToast()
            }.elseLet {
                // playAll starts from position 0; judgeStep decides whether the full list or the
                // free list is played.
                playMusic(playAll = true)
            }
        }
        //加载歌单数据
        musicMenuDetail()

        //初始化分享弹窗
        iv_share.setOnClickListener {
            (!QTZApp.iwxapi.isWXAppInstalled).trueLet {
                R.string.wx_not_installed.getTextRes().shortToast()
            }.elseLet {
                // The two callbacks build the same confirmation dialog and differ only in the 0 or
                // 1 passed as the fourth argument of wxShareWebPage. The share link carries
                // musicMenuId, and the cover falls back to the coverUrl field when categoryMenu is
                // null.
                val shareChooseView = ShareChooseView(this,object: ShareChooseView.ShareWxCallback{
                    override fun callback() {
                        shareDialog = DoubleChoiceDialog.Builder(this@MusicListDetailActivity)
                            .setTitle("“示例电台”想要打开“微信”")
                            .setCancelText("取消")
                            .setConfirmText("打开")
                            .setCancelTextColor(R.color.gray.getColorRes())
                            .setCancelOnClickListener(View.OnClickListener {
                                shareDialog?.dismiss()
                            })
                            .setConfirmOnClickListener(View.OnClickListener {
                                shareDialog?.dismiss()
                                wxShareWebPage(
                                    title,
                                    subTitle,
                                    "https://share.example/share/songmenu?musicMenuId=${musicMenuId}",
                                    0,
                                    categoryMenu?.coverUrl ?: coverUrl)
                            })
                            .setCancelTextColor(R.color.blue_1.getColorRes())
                            .setConfirmTextColor(R.color.blue_1.getColorRes())
                            .setContentVisible(View.GONE)
                            .create()
                        shareDialog?.show()
                    }
                },object : ShareChooseView.ShareCircleCallback{
                    override fun callback() {
                        shareDialog = DoubleChoiceDialog.Builder(this@MusicListDetailActivity)
                            .setTitle("“示例电台”想要打开“微信”")
                            .setCancelText("取消")
                            .setConfirmText("打开")
                            .setCancelTextColor(R.color.gray.getColorRes())
                            .setCancelOnClickListener(View.OnClickListener {
                                shareDialog?.dismiss()
                            })
                            .setConfirmOnClickListener(View.OnClickListener {
                                shareDialog?.dismiss()
                                wxShareWebPage(
                                    title,
                                    subTitle,
                                    "https://share.example/share/songmenu?musicMenuId=${musicMenuId}",
                                    1,
                                    categoryMenu?.coverUrl ?: coverUrl)
                            })
                            .setCancelTextColor(R.color.blue_1.getColorRes())
                            .setConfirmTextColor(R.color.blue_1.getColorRes())
                            .setContentVisible(View.GONE)
                            .create()
                        shareDialog?.show()
                    }
                })
                shareChooseView.show(window.decorView)
            }
        }
    }


    private fun musicMenuDetail() {
        //请求时重新读取 token
        val accessToken = Hawk.get<String>("AccessToken")
        // Both branches send the same JSON body built from musicMenuId; the only difference is the
        // Authorization header, which is added only when a non-blank token is stored.
        // doOnSubscribe shows the loading view as soon as the request is subscribed, and results
        // are observed on the main thread.
        val musicMenuDetailResult =
            if (accessToken.isNullOrBlank()) {
                RxHttp.postJson("/client/tpiMusicMenu/musicMenuDetail")
                    .addAll(
                        GsonUtil.toJson(
                            MusicMenuDetailParams(
                                musicMenuId,
                                1,
                                100
                            )
                        )
                    )
                    .asResponse(MusicMenuDetailResult::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        switchStatus(Status.STATUS_LOADING)
                    }
                    .doFinally {  }
                    .lifeOnMain(this)
            } else {
                RxHttp.postJson("/client/tpiMusicMenu/musicMenuDetail")
                    .addHeader("Authorization", accessToken!!)
                    .addAll(
                        GsonUtil.toJson(
                            MusicMenuDetailParams(
                                musicMenuId,
                                1,
                                100
                            )
                        )
                    )
                    .asResponse(MusicMenuDetailResult::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        switchStatus(Status.STATUS_LOADING)
                    }
                    .doFinally {  }
                    .lifeOnMain(this)
            }
        // hasResource is stored before the empty check, so playMusic sees the latest value even
        // when the returned list is empty.
        musicMenuDetailResult.subscribe({ result ->
            hasResource = result.hasResource
            (result.musicDetailRes.list.isNullOrEmpty()).trueLet {
                // On an empty or null list, allMusicList and freeMusicList keep whatever they held
                // before; only the status view changes.
                switchStatus(Status.STATUS_EMPTY)
            }.elseLet {
                switchStatus(Status.CONTENT)
                allMusicList = result.musicDetailRes.list!!
                mAdapter.refresh(allMusicList)
                freeMusicList.clear()
                // A song goes into freeMusicList if it is marked as an experience song or the
                // whole list is accessible. Example: experienceState [1, 0, 1] with hasResource 0
                // gives two free songs; with hasResource 1 all three are free. The list is cleared
                // first, so repeated loads do not duplicate entries.
                allMusicList.forEach { res ->
                    if (res.experienceState == 1 || result.hasResource == 1){
                        freeMusicList.add(res)
                    }
                }
            }
        }, {
            // The shared handler runs first for every error type, before the status view is chosen
            // below.
            it.processRequestException()
            // Network errors show the disconnected view. OKYAApiException and any other error
            // show the failure view, which offers a retry.
            when (it) {
                is ConnectException,
                is SocketException,
                is SocketTimeoutException,
                is UnknownHostException -> {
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


    private fun showPurchasePop() {
        //购买弹窗
        if (purchaseMusicPopView != null) {
            // If a popup view already exists, it is replaced by a new instance before being shown.
            purchaseMusicPopView = PurchaseMusicPopView(this)
        }
        // Anchored to the window's decor view, so it appears over the whole screen.
        purchaseMusicPopView?.show(window.decorView)
    }


    /**
     * Callers pass either a clicked index or playAll = true. The login gate at the bottom runs
     * first, and judgeStep then picks the list and the start position.
     */
    fun playMusic(playPos: Int = 0, playAll: Boolean = false) {

        // Converts each MusicDetailRes into a Media carrying the list title, hasResource, cover
        // and musicMenuId. It stores the whole list and the starting item in the MediaListData
        // singleton, broadcasts the play action, then opens MediaPlayerActivity. pos must be a
        // valid index into list, because mediaList[pos] throws otherwise.
        val flyMusicPlay: (ArrayList<MusicDetailRes>, Int) -> Unit = { list, pos ->
            val mediaList = ArrayList<Media>()
            list.forEach {
                mediaList.add(
                    Media(
                        it.musicDetailId,
                        it.musicUrl,
                        it.title,
                        title,
                        it.experienceState,
                        it.musicWordUrl,
                        hasResource,
                        "",
                        categoryMenu?.coverUrl ?: coverUrl,
                        musicMenuId
                    )
                )
            }
            MediaListData.getInstance().list = mediaList
            MediaListData.getInstance().curMedia = mediaList[pos]

            sendBroadcast(Intent(packageName).apply {
                action = "com.mediademo.MEDIA_STATE_PLAY"
            })

            startActivity(Intent(this,MediaPlayerActivity::class.java))
        }



        // A VIP is a cached vipInfo with vipState 2, and a VIP always gets allMusicList. Non-VIPs
        // get only freeMusicList. For a single song, its index is looked up there by
        // musicDetailId, because positions differ from allMusicList. Example: allMusicList [A exp
        // 0, B exp 1, C exp 1], hasResource 0, a click on index 2 (C) gives freeMusicList [B, C],
        // so playback starts at index 1.
        val judgeStep: () -> Unit = {
            playAll.trueLet {
                //当前用户是 vip 全部放行
                (vipInfo != null && vipInfo!!.vipState == 2).trueLet {
                    //直接放行
                    flyMusicPlay(allMusicList, playPos)
                }.elseLet {
                    //免费列表为空时弹出购买弹窗, 否则播放免费列表
                    (freeMusicList.isNullOrEmpty()).trueLet {
                        // Reached only for play-all when no song is free; the popup is shown
                        // whether or not a token exists.
                        showPurchasePop()
                    }.elseLet {
                        flyMusicPlay(freeMusicList, playPos)
                    }
                }
            }.elseLet {
                //实际点击的歌曲
                val media = allMusicList[playPos]
                //是否是 vip 如果是 直接放行
                (vipInfo != null && vipInfo!!.vipState == 2).trueLet {
                    flyMusicPlay(allMusicList, playPos)
                }.elseLet {
                    //可体验歌曲从体验列表中播放
                    (media.experienceState == 1 || hasResource == 1).trueLet {
                        //判断体验歌曲的列表中该歌曲的 position
                        val position = freeMusicList.indexOfFirst {
                            it.musicDetailId == media.musicDetailId
                        }
                        (position != -1).trueLet {
                            // Reached only when the song was found; if indexOfFirst returns -1,
                            // the click does nothing.
                            flyMusicPlay(freeMusicList, position)
                        }
                    }.elseLet {
                        //是否有 accessToken
                        accessToken.isNullOrBlank().trueLet {
                            // A locked song with no cached token sends the user to log in; with a
                            // token, the purchase popup is shown instead.
                            startActivity(Intent(this,MsgLoginActivity::class.java))
                        }.elseLet {
                            showPurchasePop()
                        }
                    }
                }

            }
        }




        //loginState 为 1 时需要登录才能播放
        (loginState == 1).trueLet {
            //需要登录才能听,判断 token
            accessToken.isNullOrBlank().trueLet {
                //前往登录
                startActivity(Intent(this, MsgLoginActivity::class.java))
            }.elseLet {
                //验证有没有权限播放歌曲
                judgeStep()
            }
        }.elseLet {
            //无需登录, 验证有没有权限播放歌曲
            judgeStep()
        }

    }


    /**
     * Maps each Status to exactly one QtzLoadingController call. qtzLoadingController is lateinit,
     * so it must already have been built in init before any status is switched.
     */
    private fun switchStatus(status: Status) {
        when (status) {
            Status.STATUS_LOADING -> {
                qtzLoadingController.showLoading()
            }
            Status.STATUS_UNLOGIN -> {
                qtzLoadingController.showUnLogin()
            }
            Status.STATUS_DISCONNECT -> {
                qtzLoadingController.showDisconnected()
            }
            Status.STATUS_FAILURE -> {
                qtzLoadingController.showError()
            }
            Status.STATUS_EMPTY -> {
                qtzLoadingController.showEmpty()
            }
            Status.CONTENT -> {
                qtzLoadingController.showContent()
            }
        }
    }

    /**
     * The layout whose views, such as rv_content, toolbar and iv_cover, are reached through the
     * synthetic import.
     */
    override fun inflateLayoutId(): Int = R.layout.activity_music_list_detail


}
