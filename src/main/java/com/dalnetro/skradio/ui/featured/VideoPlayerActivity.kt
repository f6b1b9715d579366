package com.dalnetro.skradio.ui.featured

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.UserVipInfo
import com.dalnetro.skradio.entity.VideoAlbumDetailResult
import com.dalnetro.skradio.entity.VideoDetail
import com.dalnetro.skradio.ext.drawableStatusBar
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.widget.PurchaseVideoPopView
import kotlinx.android.synthetic.main.activity_video_player.*

/**
 * 视频专辑播放页：上方播放器，下方选集列表
 */
class VideoPlayerActivity : BaseActivity() {
    var accessToken: String? = null
    var vipInfo: UserVipInfo? = null
    // The adapter's own list: FeaturedVideoChoiceAdapter.refresh clears and refills it.
    var mData = ArrayList<VideoDetail>()
    lateinit var mAdapter: FeaturedVideoChoiceAdapter
    var hasResource = 0
    private var videoAlbumId = ""
    private var vipState = 0
    private var albumTitle = ""
    private var purchaseVideoPopView: PurchaseVideoPopView? = null

    override fun inflateLayoutId(): Int {
        return R.layout.activity_video_player
    }

    override fun equip() {
        // FeaturedVideoAdapter passes all three extras; IndexAdapter and AlbumResultAdapter pass
        // only the id, and the detail request fills in the rest.
        videoAlbumId = intent.getStringExtra("videoAlbumId") ?: ""
        vipState = intent.getIntExtra("vipState", 0)
        albumTitle = intent.getStringExtra("title") ?: ""
    }

    override fun init() {
        drawableStatusBar(this, R.color.white)
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = albumTitle
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).typeface = mTf
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener {
            finish()
        }

        mAdapter = FeaturedVideoChoiceAdapter(this, mData, vipState)
        mAdapter.setItemClickListener(VideoItemClickListener(mData, this))
        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = mAdapter

        purchaseVideoPopView = PurchaseVideoPopView(this)

        // The album detail is sent with the token, so a logged-out user logs in first.
        if (Hawk.get<String>("AccessToken").isNullOrBlank()) {
            startActivity(Intent(this, MsgLoginActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so coming back from login or from buying a membership updates
        // the checks in VideoItemClickListener and the album's hasResource.
        accessToken = Hawk.get("AccessToken")
        vipInfo = Hawk.get("VipInfo")
        video_player.onVideoResume()
        if (!accessToken.isNullOrBlank()) {
            VideoAlbumDetailLoader(accessToken, videoAlbumId, this).invoke(true)
        }
    }

    override fun onPause() {
        super.onPause()
        video_player.onVideoPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        video_player.release()
    }

    /**
     * Called by VideoAlbumDetailLoader with the album and its videos.
     */
    fun updateUI(result: VideoAlbumDetailResult) {
        hasResource = result.hasResource
        vipState = result.videoAlbumRes.vipState
        albumTitle = result.videoAlbumRes.title ?: ""
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = albumTitle
        tv_album_description.text = result.videoAlbumRes.description
        mAdapter.vipState = vipState
        mAdapter.refresh(result.videoDetailRes.list ?: ArrayList())
    }

    fun playVideo(videoDetail: VideoDetail) {
        video_player.setUp(videoDetail.videoUrl, true, videoDetail.title)
        video_player.clickStart()
    }

    fun showPurchasePop() {
        purchaseVideoPopView?.show(window.decorView)
    }

    /**
     * The loader shows the loading dialog from outside; the dialog cannot be cancelled by back.
     */
    fun showDialogFragment() {
        showDialogFragment(false)
    }
}
