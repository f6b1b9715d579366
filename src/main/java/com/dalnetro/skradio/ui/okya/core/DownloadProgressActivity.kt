/*
 * Downloads one media file full screen, showing the percentage on a progress bar and sliding a
 * thumb image along it, then opens MCVideoPlayActivity with the same extras once the download
 * finishes. equip reads the extras that init and downloadFile rely on, and init starts the
 * download, whose progress events are observed on the main thread. The thumb only moves after
 * onWindowFocusChanged has measured its start margin and its travel distance, because view
 * positions and widths are read from the laid-out window. On failure the progress panel is swapped
 * for the failure panel. The subscription is disposed when the user leaves by back press or when
 * the activity is destroyed.
 */
package com.dalnetro.skradio.ui.okya.core

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MarginLayoutParamsCompat
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.utils.getExternalVideoPath
import com.dalnetro.skradio.utils.getFileNameFromUrl
import com.dalnetro.skradio.utils.mTf
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.task.Task
import zlc.season.rxdownload4.utils.safeDispose

/**
 * 全屏下载媒体文件并显示进度，完成后跳转播放
 * */
class DownloadProgressActivity : BaseActivity() {
    private lateinit var lessonUnique: String
    private lateinit var mediaUrl: String
    private lateinit var mediaName: String
    private var state = 0
    /**
     * Both stay null until the first window focus measures the layout. Until then, progress events
     * update the bar and the text but leave the thumb where it is.
     */
    private var thumbStartX: Int? = null
    private var thumbDistance: Int? = null
    private var disposable: Disposable? = null
    override fun inflateLayoutId(): Int {
        return R.layout.activity_download_progress
    }

    override fun equip() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The extras are stored as non-null Strings, so a caller has to supply lessonUnique,
        // mediaUrl and mediaName.
        lessonUnique = intent.getStringExtra("lessonUnique")
        mediaUrl = intent.getStringExtra("mediaUrl")
        mediaName = intent.getStringExtra("mediaName")
    }

    override fun init() {
        findViewById<AppCompatTextView>(R.id.tv_download_tip).typeface =
            mTf
        findViewById<AppCompatTextView>(R.id.tv_download_progress).typeface =
            mTf
        findViewById<AppCompatTextView>(R.id.tv_name).typeface = mTf
        findViewById<AppCompatTextView>(R.id.tv_failure_tip).typeface = mTf
        findViewById<AppCompatTextView>(R.id.tv_name).text = mediaName
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        downloadFile()
    }

    /**
     * 开始下载
     * */
    private fun downloadFile() {
        val saveName = mediaUrl.getFileNameFromUrl()
        val savePath = getExternalVideoPath()
        // The Disposable is kept so that onDestroy and onBackPressed can stop the download.
        disposable = Task(url = mediaUrl, saveName = saveName, savePath = savePath).download()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    val per = it.percent().toInt()
                    findViewById<ProgressBar>(R.id.pb_download_percent).progress = per
                    findViewById<AppCompatTextView>(R.id.tv_download_progress).text = buildString {
                        append(per)
                        append("%")
                    }
                    findViewById<AppCompatImageView>(R.id.iv_download_thumb).apply {
                        val param =
                            (this.layoutParams as ConstraintLayout.LayoutParams)
                        // Example: thumbStartX 10, thumbDistance 500 and per 40 give 10 + 500 * 40
                        // / 100 = 210, and at 100 percent the thumb has moved the full distance.
                        // The multiply runs before the integer divide, so short distances still
                        // move. If either value is null, return@apply leaves the layout params
                        // untouched.
                        param.marginStart =
                            (thumbStartX ?: return@apply) + (thumbDistance ?: return@apply) * per / 100
                        this.layoutParams = param
                    }
                },
                onError = { it: Throwable ->
                    state = 5
                    findViewById<ConstraintLayout>(R.id.cly_progress).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.cly_failure).visibility =
                        View.VISIBLE
                    Timber.e("下载异常：${it}")
                },
                onComplete = {
                    startActivity(Intent(this, MCVideoPlayActivity::class.java).apply {
                        putExtra("lessonUnique", lessonUnique)
                        putExtra("mediaUrl", mediaUrl)
                        putExtra("mediaName", mediaName)
                    })
                    finish()
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                }
            )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Measures only once, on the first focus change, because later measurements would read a
        // thumb that progress has already shifted.
        if (thumbDistance == null) {
            //获得进度头的x坐标，相对窗口
            val thimbAxis = IntArray(2)
            findViewById<AppCompatImageView>(R.id.iv_download_thumb).getLocationInWindow(thimbAxis)
            //获取进度头的初始位置
            val thimbX = findViewById<AppCompatImageView>(R.id.iv_download_thumb)
                .layoutParams
                .run {
                    (this as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0
                }
            thumbStartX = thimbX
            //获得进度条的x坐标，相对窗口
            val progressAxis = IntArray(2)
            findViewById<ProgressBar>(R.id.pb_download_percent).getLocationInWindow(progressAxis)
            //(进度条x+进度条宽)-(进度头x)-进度头宽
            val distance =
                progressAxis[0] + findViewById<ProgressBar>(R.id.pb_download_percent).width - thimbAxis[0] - findViewById<AppCompatImageView>(
                    R.id.iv_download_thumb
                ).width
            thumbDistance = distance//可移动的距离
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the download subscription so that its progress, error and completion callbacks
        // no longer reach this finished activity.
        safeDispose(disposable)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        safeDispose(disposable)
    }
}
