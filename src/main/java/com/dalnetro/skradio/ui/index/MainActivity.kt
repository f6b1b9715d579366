/*
 * Hosts a two-tab screen, home and mime, in one container, plus a mini-player entry, and keeps the
 * stored user and VIP data current. init restores or creates both fragments, wires the bottom-bar
 * clicks and event-bus listeners, then asks the server for a VIP popup. equip requests storage
 * permission and starts the media service. Each onResume and each login or logout event re-fetches
 * user info and the VIP list with the token kept in Hawk. Results are saved back to Hawk before
 * the fragments are told to refresh.
 */
package com.dalnetro.skradio.ui.index

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import android.view.View

import androidx.fragment.app.FragmentManager

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.RxEvent
import com.dalnetro.skradio.entity.SaveVipParams
import com.dalnetro.skradio.entity.UserInfo
import com.dalnetro.skradio.entity.UserVipInfo
import com.dalnetro.skradio.entity.VipPopParams
import com.dalnetro.skradio.entity.VipPopResult
import com.dalnetro.skradio.ext.drawableStatusBar
import com.dalnetro.skradio.media.MediaListData
import com.dalnetro.skradio.media.MediaPlayerActivity
import com.dalnetro.skradio.media.MediaPlayerManager
import com.dalnetro.skradio.ui.mime.MimeFragment
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.RxBusSimple
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.widget.ParentVertifiDialog
import com.dalnetro.skradio.widget.ReceiveMemberDialog
import com.rxjava.rxlife.lifeOnMain
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_main.*

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class MainActivity : BaseActivity() {

    private lateinit var mFragmentManager: FragmentManager
    /**
     * Selected tab: 0 is home and 1 is mime. It starts at 0 to match init, which marks the home
     * views selected, and changes only after the fragment transaction for the new tab is
     * committed.
     */
    private var curTabPosition: Int = 0
    /**
     * Both fragment fields are lateinit and assigned in buildFragmentList. Any bus handler or
     * request callback that runs before then throws UninitializedPropertyAccessException.
     */
    private lateinit var indexFragment: IndexFragment
    private lateinit var mimeFragment: MimeFragment
    private lateinit var rxPermissions: RxPermissions
    private lateinit var permissionDisposable: Disposable

    override fun inflateLayoutId() = R.layout.activity_main

    /**
     * Order matters here: buildFragmentList must run before initSubscribe, because the bus
     * handlers and request callbacks call into both fragments.
     */
    override fun init() {
        drawableStatusBar(this, R.color.white)

        iv_index.isSelected = true
        tv_index.isSelected = true
        buildFragmentList()
        initSubscribe()
        lly_index.setOnClickListener(mClickListener)
        lly_mime.setOnClickListener(mClickListener)

        cly_music_play.setOnClickListener(mClickListener)
        queryVipPopup()
    }

    override fun equip() {
        rxPermissions = RxPermissions(this)
        permissionDisposable = rxPermissions.request(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) //申请存储权限
            .lifeOnMain(this)
            .subscribe { }

        // The intent is first built with the package name as its action, which is then replaced.
        // setPackage makes the implicit action intent resolvable by startService on Android 5.0
        // and later.
        val mediaService = Intent(packageName)
        mediaService.action = "com.coderpig.MEDIA_SERVICE"
        mediaService.setPackage(packageName)
        startService(mediaService)
    }

    /**
     * Runs every time the screen returns to the foreground, for example from a login screen or the
     * player. User data and the play-status icon are therefore re-synced from the server and the
     * MediaPlayerManager singleton.
     */
    override fun onResume() {
        super.onResume()
        getUserInfo()
        queryUserVipList()
        //根据播放状态更新UI
        iv_music_play_status.isSelected = MediaPlayerManager.getInstance().isPlaying()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Fragments are looked up by tag first, so instances the FragmentManager restored after
     * recreation are reused rather than added twice. The tags here must match those passed to add.
     * Either way, home ends up shown and mime hidden, which agrees with curTabPosition being 0
     * again.
     */
    private fun buildFragmentList() {
        mFragmentManager = supportFragmentManager
        indexFragment = (mFragmentManager.findFragmentByTag("IndexFragment") as? IndexFragment)
            ?: IndexFragment.newInstance()
        mimeFragment = (mFragmentManager.findFragmentByTag("MimeFragment") as? MimeFragment)
            ?: MimeFragment.newInstance()
        if (!indexFragment.isAdded) {
            mFragmentManager.beginTransaction()
                .add(R.id.fly_container, indexFragment, "IndexFragment")
                .commit()
        } else {
            mFragmentManager.beginTransaction().show(indexFragment).commit()
        }

        if (!mimeFragment.isAdded) {
            mFragmentManager.beginTransaction()
                .add(R.id.fly_container, mimeFragment, "MimeFragment")
                .hide(mimeFragment)
                .commit()
        } else {
            mFragmentManager.beginTransaction().hide(mimeFragment).commit()
        }
    }

    /**
     * Tapping the current tab does nothing, and any pos other than 0 or 1 is ignored. Example: on
     * tab 0, tapping mime opens the parent check. If it is dismissed without onCorrect,
     * curTabPosition stays 0 and the next tap opens the check again.
     */
    fun switchSelected(pos: Int) {
        if (pos == curTabPosition) {
            return
        }
        when (pos) {
            0 -> {    //首页
                mFragmentManager.beginTransaction()
                    .hide(mimeFragment)
                    .show(indexFragment)
                    .commit()
                curTabPosition = pos
                //切换标题
                iv_index.isSelected = true
                tv_index.isSelected = true
                iv_mime.isSelected = false
                tv_mime.isSelected = false
            }
            1 -> {    //我的
                // 打开家长验证弹窗
                ParentVertifiDialog.Builder(this, object : ParentVertifiDialog.CorrectChoose {
                    override fun onCorrect() {
                        mFragmentManager.beginTransaction()
                            .hide(indexFragment)
                            .show(mimeFragment)
                            .commit()
                        // The tab position and selection states change only inside onCorrect. A
                        // failed or cancelled check therefore leaves the home tab fully selected.
                        curTabPosition = pos
                        //切换标题
                        iv_index.isSelected = false
                        tv_index.isSelected = false
                        iv_mime.isSelected = true
                        tv_mime.isSelected = true
                    }
                }).create().show()
            }
        }

    }

    private val mClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Views are matched by identity against the synthetic layout properties, so only the
            // three views registered in init reach a branch.
            when (view) {
                lly_index -> {
                    switchSelected(0)
                }
                lly_mime -> {
                    switchSelected(1)
                }
                cly_music_play -> {
                    // Whether the recent-play list is empty picks the Else wrapper. An empty list
                    // also shows a toast and builds NotDoElse; a non-empty list builds DoElse.
                    // Launching MediaPlayerActivity is handed to elseLet.
                    val empty = MediaListData.getInstance().list.isEmpty()
                    val result: Else = if (empty) {
                        //最近播放为空
                        shortToast("暂无播放记录")
                        NotDoElse(empty)
                    } else {
                        DoElse(empty)
                    }
                    result.elseLet {
                        startActivity(Intent(this@MainActivity, MediaPlayerActivity::class.java))
                    }
                }
            }
        }
    }

    /**
     * 只需要传入参数access_token 调用通过token获得用户信息接口 获取用户信息
     */
    private fun getUserInfo() {
        val accessToken = Hawk.get<String>("AccessToken")
        // A missing token skips the request silently, so no user info is fetched or stored while
        // logged out.
        if (accessToken != null) {
            RxHttp.postJson("/client/tpiUser/getUserInfo")
                .addHeader("Authorization", accessToken)
                .asResponse(UserInfo::class.java)
                .doOnSubscribe { }
                .doFinally { }
                .lifeOnMain(this)
                .subscribe(
                    {
                        // The UserInfo is stored under "User_Info" before either fragment
                        // refreshes. Any read of that key during the refresh sees the new value.
                        // Failures go to processRequestException instead.
                        Hawk.put("User_Info", it)
                        indexFragment.refreshTopBar()
                        mimeFragment.refreshUI()
                    },
                    { processRequestException(it) }
                )
        }
    }

    /**
     * 查询VIP列表  存储本地
     */
    private fun queryUserVipList() {
        val accessToken = Hawk.get<String>("AccessToken")
        if (accessToken != null) {
            // Sends an empty JSON body with only the token header. The VIP result is saved under
            // "VipInfo", and only the mime fragment is refreshed, since the home top bar is not
            // touched.
            RxHttp.postEmptyJson("/client/tpiUserVip/queryUserVipList")
                .addHeader("Authorization", accessToken)
                .asResponse(UserVipInfo::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .doFinally { }
                .lifeOnMain(this)
                .subscribe(
                    {
                        Hawk.put("VipInfo", it)
                        mimeFragment.refreshVipUI()
                    },
                    { processRequestException(it) }
                )
        }
    }

    /**
     * 查询会员弹窗
     */
    private fun queryVipPopup() {
        val accessToken = Hawk.get<String>("AccessToken")
        if (accessToken != null) {
            // The params object is serialized with Gson and its fields are added to the request
            // body through addAll.
            val params = VipPopParams(0)
            val json = GsonUtil.toJson(params)
            RxHttp.postJson("/client/tpiVipPopup/queryVipPopup")
                .addHeader("Authorization", accessToken)
                .addAll(json)
                .asResponseList(VipPopResult::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .doFinally { }
                .lifeOnMain(this)
                .subscribe(
                    { list ->
                        val isEmpty = list.isNullOrEmpty()
                        // Only the first popup in the list is used. Its vipManageId and title feed
                        // ReceiveMemberDialog, and an empty or null list shows nothing.
                        if (!isEmpty) {
                            ReceiveMemberDialog.Builder(this@MainActivity)
                                .setVipManageId(list[0].vipManageId)
                                .setContent(list[0].title)
                                .create()
                                .show()
                            NotDoElse(isEmpty)
                        } else {
                            DoElse(isEmpty)
                        }
                    },
                    { processRequestException(it) }
                )
        }
    }

    /**
     * 新增用户VIP
     */
    fun saveUserVip(vipManageId: String) {
        // Public, so it can be called from outside the activity with an id such as a popup's
        // vipManageId. It shows the server's string reply as a toast and does not re-query the VIP
        // list itself.
        val accessToken = Hawk.get<String>("AccessToken")
        if (accessToken != null) {
            val params = SaveVipParams(vipManageId)
            val json = GsonUtil.toJson(params)
            RxHttp.postJson("/client/tpiUserVip/saveUserVip")
                .addHeader("Authorization", accessToken)
                .addAll(json)
                .asResponse(String::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .doFinally { }
                .lifeOnMain(this)
                .subscribe(
                    { s -> shortToast(s) },
                    { processRequestException(it) }
                )
        }
    }

    /**
     * 接收订阅切换
     */
    private fun initSubscribe() {
        //监听登录成功
        RxBusSimple.listen(RxEvent.MsgLoginSuccess::class.java).lifeOnMain(this).subscribe {
            //刷新用户信息
            getUserInfo()
            queryUserVipList()
            // This refresh runs at once with whatever Hawk already holds, before the two requests
            // above finish. getUserInfo refreshes the mime UI again when new user info arrives.
            mimeFragment.refreshUI()
        }

        //监听微信登录成功
        RxBusSimple.listen(RxEvent.WxLoginSuccess::class.java).lifeOnMain(this).subscribe {
            //刷新用户信息
            getUserInfo()
            queryUserVipList()
            mimeFragment.refreshUI()
        }

        //监听退出登录
        RxBusSimple.listen(RxEvent.LoginOut::class.java).lifeOnMain(this).subscribe {
            // The requests are repeated only if a token is still stored. The home top bar and mime
            // UI are refreshed immediately regardless, so they re-read the current state.
            getUserInfo()
            queryUserVipList()
            indexFragment.refreshTopBar()
            mimeFragment.refreshUI()
        }
    }

    /**
     * This callback ignores the binder it receives, and a disconnect is only logged.
     */
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.e("MusicPlayUtil", "onServiceDisconnected")
        }
    }
}
