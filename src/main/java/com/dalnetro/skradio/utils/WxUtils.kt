/*
 * Shares a web page to WeChat with a thumbnail: Glide loads the picture, bmpToByteArray shrinks it
 * towards a byte limit, and the result goes into a SendMessageToWX request sent through
 * QTZApp.iwxapi. The bitmap is emitted from Glide's listener, turned into bytes on the io
 * scheduler and recycled there, and the request is built on the main thread. life(this) ties the
 * chain to the calling activity's lifecycle.
 */
package com.dalnetro.skradio.utils

import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dalnetro.skradio.QTZApp
import com.dalnetro.skradio.R
import com.rxjava.rxlife.life
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream

fun AppCompatActivity.wxShareWebPage(
    title: String,
    description: String,
    url: String,
    sence: Int,
    picUrl: String
) {
    Observable.create<Bitmap> { emitter ->
        Glide.with(this@wxShareWebPage)
            .asBitmap()
            .load(picUrl)
            .error(R.mipmap.ic_launcher)
            .skipMemoryCache(true)
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    (resource != null).trueLet {
                        // The emitter sends only this one value and never completes, so the share
                        // happens once per successful load.
                        emitter.onNext(resource!!)
                    }.elseLet {
                    }
                    // Returning false lets Glide also deliver the resource to its own target as
                    // usual.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Nothing is emitted here, so a failed load sends no share request.
                    return false
                }
            })
            .submit()
    }
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(Schedulers.io())
        .map { t: Bitmap ->
            val bytes = bmpToByteArray(t, 32)
            (!t.isRecycled).trueLet {
                // The bytes are already copied out, so the bitmap can be freed; it must not be
                // used after this.
                t.recycle()
            }.elseLet {

            }
            return@map bytes
        }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .life(this)
        .subscribe { thumbData ->
            val webpage = WXWebpageObject()
            webpage.webpageUrl = url
            val msg = WXMediaMessage(webpage)
            msg.thumbData = thumbData
            msg.title = title
            msg.description = description
            val req = SendMessageToWX.Req()
            req.message = msg
            // sence selects the WeChat scene the message is sent to.
            req.scene = sence
            QTZApp.iwxapi.sendReq(req)
        }
}

/**
 * bitmap转ByteArray
 */
fun bmpToByteArray(bmp: Bitmap, maxKb: Int): ByteArray {
    val baos = ByteArrayOutputStream()
    // A lossless PNG is tried first and returned as is when it already fits in maxKb * 1024 bytes.
    bmp.compress(Bitmap.CompressFormat.PNG, 100, baos)
    var options = 100
    // JPEG quality goes 100, 90, … 20; after the 20 pass options becomes 10 and the loop stops, so
    // the result can still be over the limit. With maxKb = 32 the limit is 32768 bytes.
    while (baos.toByteArray().size > maxKb * 1024 && options != 10) {
        //循环判断如果压缩后图片是否大于maxKb,大于继续压缩
        baos.reset()//重置baos即清空baos
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos)//这里压缩options%，把压缩后的数据存放到baos中
        options -= 10//每次都减少10
    }
    return baos.toByteArray()
}
