/*
 * Shows a share screen whose two icons send a bundled picture to WeChat, either to a chat or to
 * the Moments timeline. The picture is decoded once in equip and kept in sharePicBitmap. The
 * shared click listener reads it and passes it, with a scene constant, to sharePic, which builds
 * the WeChat request and hands it to the app-wide API object. onDestroy recycles the bitmap and
 * clears the field.
 */
package com.dalnetro.skradio.ui.share

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.ext.drawableStatusBar
import com.dalnetro.skradio.utils.buildTransaction
import com.dalnetro.skradio.utils.bmpToByteArray
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.screenHeight
import com.dalnetro.skradio.utils.shortToast
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

class ShareAppActivity : BaseActivity() {
    private var sharePicBitmap: Bitmap? = null

    /**
     * One listener serves both icons. It matches the clicked view by identity against
     * findViewById, and does nothing while sharePicBitmap is null, such as after onDestroy.
     */
    private val mClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            sharePicBitmap?.let {
                when (v) {
                    findViewById<AppCompatImageView>(R.id.iv_friend_circle) -> sharePic(it, SendMessageToWX.Req.WXSceneTimeline)
                    findViewById<AppCompatImageView>(R.id.iv_wx) -> sharePic(it, SendMessageToWX.Req.WXSceneSession)
                }
            }
        }
    }

    override fun inflateLayoutId(): Int {
        // Screens shorter than 2100 px use the compact layout: a height of 1920 picks
        // activity_share_app_small, while 2340 picks activity_share_app.
        return if (screenHeight < 2100) {
            R.layout.activity_share_app_small
        } else {
            R.layout.activity_share_app
        }
    }

    override fun equip() {
        sharePicBitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_share_app_hover)
    }

    override fun init() {
        drawableStatusBar(this, R.color.white)

        val toolbar = findViewById<View>(R.id.toolbar)
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = getString(R.string.share_app)
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatImageView>(R.id.iv_back).setBackgroundResource(R.drawable.ic_back_white)
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        findViewById<AppCompatImageView>(R.id.iv_wx).setOnClickListener(mClickListener)
        findViewById<AppCompatImageView>(R.id.iv_friend_circle).setOnClickListener(mClickListener)
    }

    private fun sharePic(bmp: Bitmap, type: Int) {
        // When WeChat is not installed, only a toast is shown and no request is sent.
        if (!QTZApp.iwxapi.isWXAppInstalled()) {
            shortToast("您的设备未安装微信客户端")
        } else {
            val imgObj = WXImageObject(bmp)

            val msg = WXMediaMessage()
            msg.mediaObject = imgObj

            // The thumbnail is a fixed 140 by 271 scaled copy, separate from the full-size image
            // carried by WXImageObject.
            val scaledBitmap = Bitmap.createScaledBitmap(bmp, 140, 271, true)
            msg.thumbData = bmpToByteArray(scaledBitmap, true)

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = msg
            // The scene passed in decides the target: WXSceneTimeline posts to Moments, and
            // WXSceneSession sends to a chat.
            req.scene = type

            QTZApp.iwxapi.sendReq(req)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the field after recycling keeps the click listener from passing a recycled
        // bitmap to sharePic.
        sharePicBitmap?.recycle()
        sharePicBitmap = null
    }
}
