/*
 * Shows the user's orders in a paged list, fetching 20 orders per page from the server with the
 * stored access token. The current page number and the load-more flag are shared by several
 * triggers: pull-to-refresh, scrolling to the end, returning to the screen and payment success.
 * Each trigger except scrolling first resets the page to 1 and re-enables loading before calling
 * queryTpiOrderList. A reply either sets the empty or content view through the loading controller,
 * or is appended to the adapter, and network or API errors switch to the disconnected or failure
 * view.
 */
package com.dalnetro.skradio.ui.order

import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.Status
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.OrderListParams
import com.dalnetro.skradio.entity.OrderListResult
import com.dalnetro.skradio.entity.RxEvent
import com.dalnetro.skradio.network.OKYAApiException
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.utils.RxBusSimple
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.QtzLoadingController
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_my_order.*
import kotlinx.android.synthetic.main.activity_my_order.view.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class MyOrderActivity : BaseActivity() {


    /**
     * Created in equip and attached to the list in init, so equip has to run before init or the
     * lateinit access throws.
     */
    lateinit var mAdapter: MyOrderAdapter
    private lateinit var qtzLoadingController: QtzLoadingController

    /**
     * Next page to request. It is advanced only after a page is applied to the adapter.
     */
    var mCurPage: Int = 1
    /**
     * Set to false when a later page is empty or would exceed the reported total. The scroll
     * listener then stops fetching until a reset sets it back to true.
     */
    var mCanLoadMore: Boolean = true
    /**
     * Lets onResume skip the first resume, because init already loads page 1.
     */
    private var mFirstIn: Boolean = true
    override fun equip() {
        mAdapter = MyOrderAdapter(this)
        initSubscribe()
    }

    override fun init() {
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        toolbar.iv_click_area.setOnClickListener { onBackPressed() }
        toolbar.tv_title.text = "我的订单"
        // Error and disconnected retries request mCurPage again, while the not-logged-in retry
        // opens the login screen instead.
        qtzLoadingController =
            QtzLoadingController.Builder(this, rv_content)
                .setEmptyMessageTitle_2(getTextRes(R.string.status_empty_title_order))
                .setEmptyMessageContent_2(getTextRes(R.string.status_empty_content_order))
                .setErrorRetryClickListener(object : ILoadingController.OnClickListener { override fun onClick() {
                    queryTpiOrderList()
                } }).setDisconnectedRetryClickListener(object : ILoadingController.OnClickListener { override fun onClick() {
                    queryTpiOrderList()
                } }).setUnLoginRetryClickListener(object : ILoadingController.OnClickListener { override fun onClick() {
                    startActivity(Intent(this@MyOrderActivity, MsgLoginActivity::class.java))
                } })
                .build()
        rv_content.layoutManager = LinearLayoutManager(this@MyOrderActivity)
        rv_content.adapter = mAdapter
        rv_content.addItemDecoration(ItemDecoration())
        rv_content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val mLayoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mCanLoadMore) { // 滑动停止时
                    // Fetches when the number of items not on screen is no greater than the first
                    // visible index. For example, with 20 items, 8 on screen and the first visible
                    // at 12, 20 - 8 = 12 <= 12, so the end is in view and the next page loads.
                    if (mLayoutManager.itemCount - recyclerView.childCount <=
                        mLayoutManager.findFirstVisibleItemPosition()
                    ) {
                        queryTpiOrderList()
                    }
                }
            }
        })
        srl_refresh.setOnRefreshListener {
            mCurPage = 1
            mCanLoadMore = true
            queryTpiOrderList()
        }
        queryTpiOrderList()
    }

    fun queryTpiOrderList() {
        // A missing or blank token shows the not-logged-in view and sends no request.
        Hawk.get<String>("AccessToken").let {
            val noToken = it == null || it.isBlank()
            if (noToken) {
                switchStatus(Status.STATUS_UNLOGIN)
            } else {
                RxHttp.postJson("/client/order/queryTpiOrderList")
                    .addHeader("Authorization", it!!)
                    .addAll(GsonUtil.toJson(OrderListParams(mCurPage, 20)))
                    .asResponse(OrderListResult::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { showDialogFragment(false) }
                    .doFinally {
                        srl_refresh.isRefreshing = false
                        dismissDialogFragment()
                    }
                    .lifeOnMain(this)
                    .subscribe({
                        val data = it.list
                        when {
                            // Only an empty first page counts as empty. An empty later page goes
                            // to the no-more branch instead.
                            mCurPage == 1 && data.size == 0 -> {
                                switchStatus(Status.STATUS_EMPTY)
                            }
                            else -> {
                                switchStatus(Status.CONTENT)
                                when {
                                    // The first page replaces the list, so a refresh drops all
                                    // earlier pages.
                                    mCurPage == 1 -> {
                                        mAdapter.refresh(data)
                                        mCurPage += 1
                                    }
                                    else -> {
                                        when {
                                            // Example: with a total of 45, 40 shown and 20
                                            // arriving, 60 > 45, so this page is not added and
                                            // loading stops with the toast. With 20 shown, 40 <=
                                            // 45, so the page is appended.
                                            mAdapter.itemCount + data.size > it.total || data.size == 0 -> {
                                                mCanLoadMore = false
                                                "没有更多了...".shortToast()
                                            }
                                            else -> {
                                                mAdapter.addAll(data)
                                                mCurPage += 1
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }, {
                        it.processRequestException()
                        // Error types other than these get only processRequestException and leave
                        // the current view unchanged.
                        when (it) {
                            is ConnectException, is SocketException, is SocketTimeoutException, is UnknownHostException -> {
                                switchStatus(Status.STATUS_DISCONNECT)
                            }
                            is OKYAApiException -> {
                                switchStatus(Status.STATUS_FAILURE)
                            }
                        }
                    })


            }
        }
    }


    override fun inflateLayoutId(): Int = R.layout.activity_my_order

    override fun onResume() {
        super.onResume()
        when {
            // The first resume follows init's own load. Later resumes, such as coming back from
            // login, reload from page 1.
            mFirstIn -> mFirstIn = false
            else -> {
                mCurPage = 1
                mCanLoadMore = true
                queryTpiOrderList()
            }
        }
    }

    /**
     * Maps each Status to the matching controller view. This class never passes STATUS_LOADING
     * itself.
     */
    internal fun switchStatus(status: Status) {
        when (status) {
            Status.STATUS_LOADING -> qtzLoadingController.showLoading()
            Status.STATUS_UNLOGIN -> qtzLoadingController.showUnLogin()
            Status.STATUS_DISCONNECT -> qtzLoadingController.showDisconnected()
            Status.STATUS_FAILURE -> qtzLoadingController.showError()
            Status.STATUS_EMPTY -> qtzLoadingController.showEmpty()
            Status.CONTENT -> qtzLoadingController.showContent()
        }
    }

    private fun initSubscribe() {
        // On a payment-success event the list reloads from page 1. lifeOnMain ties the
        // subscription to this activity's lifecycle.
        RxBusSimple.listen(RxEvent.WxPaySuccess::class.java)
            .lifeOnMain(this)
            .subscribe {
                mCurPage = 1
                mCanLoadMore = true
                queryTpiOrderList()
            }
    }

    inner class ItemDecoration() : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Adds 16dp of space above the first item only, leaving the other items without an
            // offset.
            val position = parent.getChildLayoutPosition(view)
            if (position == 0) {
                outRect.top = dp2px(16f)
            }
        }
    }
}
