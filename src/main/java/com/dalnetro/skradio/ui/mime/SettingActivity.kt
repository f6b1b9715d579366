/*
 * Builds a settings screen whose init wires every view at once: a white status bar and toolbar,
 * the app version, the stored account (if any), sign-out, links to the two protocol pages, and the
 * video cache size with a clear action. Account data comes from Hawk under "User_Info", and
 * sign-out removes that key along with three others. getCacheSize measures the app's external
 * "Video" files directory, and its result fills the size label both on start and again after
 * clearing.
 */
package com.dalnetro.skradio.ui.mime

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.RxEvent
import com.dalnetro.skradio.entity.UserInfo
import com.dalnetro.skradio.ext.drawableStatusBar
import com.dalnetro.skradio.media.MediaListData
import com.dalnetro.skradio.media.MediaPlayerManager
import com.dalnetro.skradio.ui.protocol.ProtocolActivity
import com.dalnetro.skradio.utils.RxBusSimple
import com.dalnetro.skradio.utils.deleteDir
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getExternalVideoPath
import com.dalnetro.skradio.utils.getFolderSize
import com.dalnetro.skradio.utils.getFormatSize
import com.dalnetro.skradio.utils.getMTf
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.getVersionName
import com.dalnetro.skradio.utils.shortToast
import java.io.File

class SettingActivity : BaseActivity() {
    override fun init() {
        drawableStatusBar(R.color.white)
        // head view
        findViewById<View>(R.id.toolbar).setBackgroundColor(getColorRes(R.color.white))

        // Title and back area are looked up inside the toolbar view, so they must exist in that
        // included layout; tapping the area behaves like the system back button.
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).apply {
            text = getTextRes(R.string.setting)
        }
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.iv_click_area).apply {
            setOnClickListener { onBackPressed() }
        }
        findViewById<AppCompatTextView>(R.id.tv_cur_account).apply {
            typeface = getMTf()
        }

        //设置当前版本号
        findViewById<AppCompatTextView>(R.id.tv_version).apply {
            // The version name is substituted into the version_info format string, which needs a
            // placeholder for it.
            val tips = String.format(getTextRes(R.string.version_info), getVersionName())
            text = tips
        }
        // Sign-out removes all four stored keys, stops playback and empties the media list before
        // finishing. The LoginOut event is published after finish(), which only schedules the
        // close, so the call still runs.
        findViewById<AppCompatTextView>(R.id.tv_exit_account).setOnClickListener {
            Hawk.delete("User_Info")
            Hawk.delete("AccessToken")
            Hawk.delete("UserUnique")
            Hawk.delete("VipInfo")
            MediaPlayerManager.getInstance().stop()
            MediaListData.instance.setList(null)
            finish()
            RxBusSimple.publish(RxEvent.LoginOut(getTextRes(R.string.exit_login)))
        }
        // Without a stored user, the five account-related views are hidden together, so sign-out
        // cannot be reached; both branches must list the same views.
        val userInfo = Hawk.get<UserInfo>("User_Info")
        if (userInfo != null) {
            findViewById<AppCompatTextView>(R.id.tv_user_info).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_login_avatar).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_cur_account).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_cur_account_label).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_exit_account).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_cur_account).apply {
                text = userInfo.name
            }
            // The avatar is cropped to a circle, and the default avatar drawable is shown if the
            // photo fails to load.
            Glide.with(this)
                .load(userInfo.profilePhoto)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .error(R.drawable.ic_avator_default)
                .into(findViewById<AppCompatImageView>(R.id.iv_login_avatar))
        } else {
            findViewById<AppCompatTextView>(R.id.tv_user_info).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.iv_login_avatar).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_cur_account).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_cur_account_label).visibility = View.GONE
            findViewById<AppCompatTextView>(R.id.tv_exit_account).visibility = View.GONE
        }
        //用户协议
        findViewById<AppCompatTextView>(R.id.tv_user_protocol).apply {
            setOnClickListener {
                val bundle = Bundle()
                // Both protocol entries open the same activity and differ only in the "kind"
                // extra: 0 here, 2 for privacy.
                bundle.putInt("kind", 0)
                val intent = Intent(this@SettingActivity, ProtocolActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
        //隐私协议
        findViewById<AppCompatTextView>(R.id.tv_privacy_protocol).apply {
            setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("kind", 2)
                val intent = Intent(this@SettingActivity, ProtocolActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)

            }
        }
        findViewById<AppCompatTextView>(R.id.tv_cache_size).apply {
            text = getCacheSize()
        }

        //清理缓存
        findViewById<AppCompatTextView>(R.id.tv_clear_cache).apply {
            setOnClickListener {
                // The directory at the external video path is deleted, and then the label is
                // recomputed so it shows whatever size remains.
                val filePath: String = getExternalVideoPath()
                deleteDir(filePath)
                shortToast("缓存清除成功")
                //设置当前缓存
                this@SettingActivity.findViewById<AppCompatTextView>(R.id.tv_cache_size).apply {
                    text = getCacheSize()
                }
            }
        }
    }

    private fun getCacheSize() : String{
        // Size is taken from the "Video" directory under the app's external files, formatted into
        // a readable string by getFormatSize.
        val file: File = QTZApp.instance.getExternalFilesDir("Video")
        val size = getFolderSize(file)
        return getFormatSize(size)
    }

    override fun equip() {
    }

    /**
     * Supplies the layout that holds every view id used in init.
     */
    override fun inflateLayoutId(): Int = R.layout.activity_setting


}
