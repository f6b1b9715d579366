/*
 * Lists the downloaded songs stored in Hawk under "downloadList", lets the user play one song or
 * all of them, and deletes a song through a right swipe menu. init sets up the toolbar, the
 * loading controller, the refresh, click and swipe listeners, and then calls queryDownload.
 * queryDownload reloads mData from Hawk and rebuilds freeMusicList, the songs a non-member may
 * play. onResume reads vipInfo again, and playMusic uses it to play the full list, play the free
 * list, or show the purchase pop-up. A delete updates Hawk, the list on disk and both in-memory
 * lists, then tells the adapter.
 */
package com.dalnetro.skradio.ui.download

import android.content.Intent
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.Status
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.UserVipInfo
import com.dalnetro.skradio.entity.db.DownloadMusic
import com.dalnetro.skradio.media.Media
import com.dalnetro.skradio.media.MediaListData
import com.dalnetro.skradio.media.MediaPlayerActivity
import com.dalnetro.skradio.utils.deleteFilebyPath
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.widget.PurchaseMusicPopView
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.QtzLoadingController
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotlinx.android.synthetic.main.activity_my_collect.*

class MyDownloadActivity : BaseActivity() {
    // Built in init, and switchStatus calls it, so switchStatus must not run before init.
    private lateinit var qtzLoadingController: QtzLoadingController

    private var purchaseMusicPopView : PurchaseMusicPopView ?= null

    override fun equip() {

    }

    override fun inflateLayoutId(): Int {
        return R.layout.activity_my_collect
    }

    // Read from Hawk key "VipInfo" on every onResume, so it follows changes made in other screens;
    // null is treated as a non-member.
    var vipInfo : UserVipInfo ?= null

    override fun init(){
        val tvTitle : AppCompatTextView = toolbar.findViewById(R.id.tv_title)
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        tvTitle.text = "我的下载"
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener {
            onBackPressed()
        }

        // The retry listeners do nothing, so the error and disconnected states offer no retry
        // action on this screen.
        qtzLoadingController = QtzLoadingController.Builder(this,rv_content)
            .setEmptyMessageTitle_2(getTextRes(R.string.status_empty_title_index))
            .setEmptyMessageContent_2(getTextRes(R.string.status_empty_content_music_list))
            .setErrorRetryClickListener(object :ILoadingController.OnClickListener{
                override fun onClick()  = Unit
            })
            .setDisconnectedRetryClickListener(object :ILoadingController.OnClickListener{
                override fun onClick()  = Unit
            })
            .build()
        purchaseMusicPopView = PurchaseMusicPopView(this)

        // A refresh only rereads local Hawk data, so queryDownload ends the spinner right away.
        srl_refresh.setOnRefreshListener {
            queryDownload()
        }

        mAdapter = MyDownloadAdapter(this)
        rv_content.layoutManager = LinearLayoutManager(this)
        // A tap goes through the single-song branch of playMusic, with the adapter position used
        // as an index into mData.
        rv_content.setOnItemClickListener { _, adapterPosition ->
            playMusic(adapterPosition,false)
        }
        lly_play_all.setOnClickListener {
            if (mData.isEmpty()) {
                shortToast("暂无下载歌曲")
            }else {
                playMusic(0,true)
            }
        }
        rv_content.setSwipeMenuCreator(mSwipeMenuCreator)
        rv_content.setOnItemMenuClickListener(mItemMenuClickListener)
        rv_content.adapter = mAdapter
        queryDownload()
    }

    override fun onResume() {
        super.onResume()
        vipInfo = Hawk.get<UserVipInfo>("VipInfo")
    }

    // Holds the same rows in the same order as the adapter, so adapter positions can index it
    // directly.
    var mData : ArrayList<DownloadMusic> = ArrayList()

    // Songs with experienceState 1 or hasResource 1; playMusic offers only these to non-members.
    var freeMusicList : ArrayList<DownloadMusic> = ArrayList()
    private fun queryDownload(){
        srl_refresh.isRefreshing = false
        // If the key is missing, the default empty list is used, so mData is never null here.
        mData = Hawk.get<ArrayList<DownloadMusic>>("downloadList",ArrayList())

        if (mData.isNullOrEmpty()) { //本地没有下载记录
            switchStatus(Status.STATUS_EMPTY)
            return
        }else{
            mAdapter.refresh(mData)
            switchStatus(Status.CONTENT)

            freeMusicList.clear()
            mData.forEach {
                // Null fields count as not free; for example, experienceState 0 with hasResource 1
                // still qualifies.
                if((it.experienceState != null && it.experienceState == 1) || (it.hasResource != null && it.hasResource == 1)) {
                    freeMusicList.add(it)
                }
            }
        }
    }

    private lateinit var mAdapter: MyDownloadAdapter

    /**
     * 菜单创建器。
     */
    private val mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, position ->
        val deleteItem = SwipeMenuItem(this).apply {
            setText("删除")
            setBackgroundColor(getColorRes(R.color.red_3))
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            setWidth(dp2px(70F))
            setTextColor(getColorRes(R.color.white))
        }
        rightMenu.addMenuItem(deleteItem)
    }

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private val mItemMenuClickListener =
        OnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()

            val direction = menuBridge.direction
            // Only the right menu has an item, so this is the delete action.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION && mData.size > 0) {
                val mSong = mData[adapterPosition]
                // Matches by musicDetailId in the stored list rather than by position, and removes
                // only the first match.
                val localList: ArrayList<DownloadMusic> = Hawk.get("downloadList")
                val iterator = localList.iterator()
                while (iterator.hasNext()) {
                    val itx = iterator.next()
                    if (itx.musicDetailId == mSong.musicDetailId) {
                        iterator.remove()
                        deleteFilebyPath(itx.filePath!!)
                        break
                    }
                }
                // Saves the trimmed list before the in-memory lists change, so the next
                // queryDownload agrees with the screen.
                Hawk.put("downloadList",localList)
                mData.removeAt(adapterPosition)
                // Removes by value, which does nothing if the song was not free.
                freeMusicList.remove(mSong)
                mAdapter.removeData(adapterPosition)
                shortToast("删除成功")
            }
        }

    /**
     * 播放音乐，playAll为true时播放全部
     */
    fun playMusic(playPos : Int = 0 , playAll : Boolean = false) {
        // Converts the list into Media items, sets the shared MediaListData list and current item,
        // sends the play broadcast and opens the player. Every !!-marked field must be non-null or
        // a NullPointerException is thrown.
        val flyMusicPlay = {list : ArrayList<DownloadMusic>, playPosition : Int ->
            val mediaList = ArrayList<Media>()
            list.forEach { it ->
                mediaList.add(Media(it.musicDetailId,it.musicUrl!!,it.title!!,it.musicMenuTitle!!,it.experienceState!!,
                    it.musicWordUrl!!,it.hasResource!!,it.filePath, it.coverUrl,it.musicMenuId))
            }

            MediaListData.instance.setList(mediaList)
            MediaListData.instance.setCurMedia(mediaList[playPosition])
            sendBroadcast( Intent("$packageName").setAction("com.mediademo.MEDIA_STATE_PLAY"))
            startActivity(Intent(this@MyDownloadActivity, MediaPlayerActivity::class.java))
        }

        if(playAll) {
            // A vipState of 2 marks a member; any other value or a null vipInfo counts as a
            // non-member.
            if (vipInfo != null && vipInfo?.vipState == 2) { //会员
                flyMusicPlay(mData,playPos)
            } else { //非会员
                if(freeMusicList.isEmpty()){
                    showPurchasePop()
                }else{
                    // When called from play-all, playPos is 0, so playback starts with the first
                    // free song.
                    flyMusicPlay(freeMusicList,playPos)
                }
            }
        }else{
            // playPos is a row index in mData, not in freeMusicList.
            val musicBean = mData[playPos]
            //会员登录直接播放
            if (vipInfo != null && vipInfo?.vipState == 2) { //会员
                flyMusicPlay(mData,playPos)
            } else if((musicBean.experienceState != null && musicBean.experienceState == 1) || (musicBean.hasResource != null && musicBean.hasResource == 1)){
                //判断当前点击歌曲是否是免费的，如果不是免费的则直接走会员支付
                val nexPos = freeMusicList.indexOfFirst { it.musicDetailId == musicBean.musicDetailId }
                // If the song is not found in freeMusicList, nothing is played.
                if(nexPos != -1) {
                    flyMusicPlay(freeMusicList,nexPos)
                }
            }else{
                //非会员非免费歌曲
                showPurchasePop()
            }
        }
    }

    /**
     * 显示付费购买
     */
    fun showPurchasePop() {
        if(purchaseMusicPopView != null) {
            purchaseMusicPopView = PurchaseMusicPopView(this)
        }
        // The pop-up is shown against the window's decor view.
        purchaseMusicPopView?.show(window.decorView)
    }

    // Maps each Status to the matching loading-controller view; any other value leaves the view
    // unchanged.
    private fun switchStatus(status: Status) {
        when(status) {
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
            else -> {

            }
        }
    }

}
