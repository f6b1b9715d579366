/*
 * Sets up the application's process-wide services once at start, tracks the currently resumed
 * activity, and handles a forced logout from it. onCreate fills the companion's instance, okyaApi
 * and iwxapi, and initializes Hawk before any stored key is read. showLogoutDialog relies on both
 * Hawk and the tracked activity. The lifecycle callbacks set curActivity on resume and clear it on
 * pause, so a logout only runs while some activity is in the foreground.
 */
package com.dalnetro.skradio

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.caimuhao.rxpicker.RxPicker
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.QTZConstants.Companion.ACCESS_TOKEN
import com.dalnetro.skradio.QTZConstants.Companion.USER_INFO
import com.dalnetro.skradio.QTZConstants.Companion.USER_UNIQUE
import com.dalnetro.skradio.QTZConstants.Companion.VIP_INFO
import com.dalnetro.skradio.QTZConstants.Companion.WX_APP_ID
import com.dalnetro.skradio.app.App
import com.dalnetro.skradio.entity.RxEvent
import com.dalnetro.skradio.media.MediaListData
import com.dalnetro.skradio.media.MediaPlayerManager
import com.dalnetro.skradio.network.QTZHttp
import com.dalnetro.skradio.network.QTZApi
import com.dalnetro.skradio.network.QTZRetrofit
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.utils.GlideImageLoader
import com.dalnetro.skradio.utils.RxBusSimple
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.shortToast
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

import io.reactivex.plugins.RxJavaPlugins

import kotlin.properties.Delegates

import rxhttp.wrapper.param.RxHttp

import timber.log.Timber

class QTZApp : App() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        RxHttp.init(QTZHttp.init(), true)
        // Strips a data field whose value is an empty string before parsing, e.g.
        // {"code":0,"data":""} becomes {"code":0}; it only matches when data follows a comma with
        // no spaces around it.
        RxHttp.setResultDecoder {
            //去掉值为空字符串的 data 字段
            it.replace(",\"data\":\"\"", "")
        }

        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "yingyongbao", 1, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        UMConfigure.setLogEnabled(true)
        Timber.plant(Timber.DebugTree())
        // Errors that RxJava cannot deliver to a subscriber go to this handler and are logged
        // rather than crashing the process.
        RxJavaPlugins.setErrorHandler { Timber.d("RxError：$it") }

        // Must be created before any screen calls okyaApi, because the companion's notNull
        // delegates throw if read earlier.
        okyaApi = QTZRetrofit.init().retrofit.create(QTZApi::class.java)

        // Hawk must be built before any stored key is read or deleted, as showLogoutDialog does.
        Hawk.init(this).build()

        iwxapi = WXAPIFactory.createWXAPI(this, null)
        iwxapi.registerApp(WX_APP_ID)

        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity?) {
                // Cleared on pause so a logout never starts a screen from an activity that has
                // left the foreground.
                curActivity = null
            }

            override fun onActivityResumed(activity: Activity?) {
                // Any activity, androidx or android.support, is kept: it is only used to start one.
                curActivity = activity
            }

            override fun onActivityStarted(activity: Activity?) {

            }

            override fun onActivityDestroyed(activity: Activity?) {

            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {

            }

            override fun onActivityStopped(activity: Activity?) {
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            }
        })

        RxPicker.init(GlideImageLoader())//初始化图片加载器


        val cb = object : QbSdk.PreInitCallback {
            override fun onViewInitFinished(p0: Boolean) {
            }

            override fun onCoreInitFinished() {
            }
        }
        QbSdk.initX5Environment(applicationContext, cb)

    }

    /**
     * Does nothing when no activity is resumed; otherwise clears the four stored login keys, stops
     * playback, empties the play list, announces the logout on the bus and opens the login screen
     * from that activity.
     */
    fun showLogoutDialog() {
        curActivity?.let {
            shortToast("你的账号在别处登录了")
            run {
                Hawk.delete(USER_INFO)
                Hawk.delete(ACCESS_TOKEN)
                Hawk.delete(USER_UNIQUE)
                Hawk.delete(VIP_INFO)
            }
            MediaPlayerManager.getInstance().stop()
            MediaListData.instance.setList(null)
            RxBusSimple.publish(RxEvent.LoginOut(getTextRes(R.string.exit_login)))
            it.startActivity(Intent(it, MsgLoginActivity::class.java))
        }
    }

    private var curActivity: Activity? = null

    /**
     *  静态变量
     */
    companion object {
        /**
         * Each property throws IllegalStateException if read before onCreate assigns it.
         */
        var instance: QTZApp by Delegates.notNull()
        var okyaApi: QTZApi by Delegates.notNull()
        var iwxapi: IWXAPI by Delegates.notNull()
    }
}
