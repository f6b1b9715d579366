/*
 * Shows one lecture's lessons in a two-column grid and offers a way to buy the lecture. equip
 * reads the lecture key and title from the intent and builds the purchase dialog. init wires the
 * toolbar, loading controller, pull-to-refresh and grid, then fetches, and onResume fetches again
 * each time the screen returns. fetchCourseList picks the guest or the token endpoint depending on
 * the stored access token, lists only published lessons, and toggles the purchase and description
 * views from the bought and free flags. Every result and error is routed through switchStatus to
 * QtzLoadingController.
 */
package com.dalnetro.skradio.ui.okya.growth

import android.content.Intent
import android.graphics.Rect
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.Status
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.LessonListParams
import com.dalnetro.skradio.entity.LessonListResult
import com.dalnetro.skradio.entity.LessonListResultItem
import com.dalnetro.skradio.network.OKYAApiException
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.widget.dialog.DoubleChoiceDialog
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.QtzLoadingController
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class GrowthListActivity: BaseActivity() {

    /**
     * Built once in equip; the cancel button dismisses it, and showPurchaseDialog is the only
     * shown method that displays it.
     */
    private var purchaseDialog: DoubleChoiceDialog?=null

    /**
     * Starts as the intent extra and is written to the toolbar in init; a successful fetch then
     * overwrites the toolbar text with the server title.
     */
    private var title: String? = ""

    /**
     * Assigned in init, so switchStatus (and any fetch result that calls it) depends on init
     * having run.
     */
    private lateinit var qtzLoadingController: QtzLoadingController

    private lateinit var mAdapter: GrowthListAdapter

    /**
     * Required key for the lecture: it is sent in every list request and forwarded to
     * GrowthPurchaseActivity under "itemUnique". fetchCourseList reads it, so equip must run
     * before init or onResume starts a fetch.
     */
    private lateinit var lectureUnique: String


    /**
     * Shared by the purchase and description views and matched by view identity, so both open the
     * same purchase screen; after a fetch, at most one of the two is visible.
     */
    private val mClickListener:View.OnClickListener=object :View.OnClickListener{

        override fun onClick(view: View?) {
            if (view==findViewById<AppCompatTextView>(R.id.tv_purchase_course)||view==findViewById<AppCompatTextView>(
                    R.id.tv_course_desc
                )){
                startActivity(Intent(this@GrowthListActivity,GrowthPurchaseActivity::class.java).apply {
                    putExtra("itemUnique",lectureUnique)
                })
            }
        }

    }

    override fun inflateLayoutId()=R.layout.acivity_growth_list

    override fun equip() {
        // A missing extra ends the screen at once with NullPointerException rather than failing
        // later in a request.
        lectureUnique= intent.extras?.getString("lectureUnique")?:throw NullPointerException()
        // Yields "" when extras exist without "title", and null when the intent has no extras.
        title= intent.extras?.getString("title","")

        // The content area is hidden, so the dialog shows only its title and two buttons.
        purchaseDialog= DoubleChoiceDialog.Builder(this)
            .setTitle("您还没开通课程，请点击购买")
            .setContentVisible(View.GONE)
            .setCancelText("取消")
            .setCancelTextColor(getColorRes(R.color.blue_1))
            .setCancelOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    purchaseDialog?.dismiss()
                }
            })
            .setConfirmText("去购买")
            .setConfirmTextColor(getColorRes(R.color.blue_1))
            .setConfirmOnClickListener(object :View.OnClickListener{
                override fun onClick(view: View?) {
                    startActivity(Intent(this@GrowthListActivity,GrowthPurchaseActivity::class.java).apply {
                        putExtra("itemUnique",lectureUnique)
                    })
                }
            })
            .create()

    }

    override fun onResume() {
        super.onResume()

        // Refetching here updates the bought and free state, for example after returning from
        // GrowthPurchaseActivity.
        fetchCourseList()
    }

    override fun init() {

        findViewById<View>(R.id.toolbar).setBackgroundColor(getColorRes(R.color.white))

        // The back area on the toolbar behaves like the system back key.
        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.iv_click_area)
            .setOnClickListener(object :View.OnClickListener{

                override fun onClick(view: View?) {
                    onBackPressed()
                }

            })

        findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).text=title

        // The loading controller wraps the RecyclerView; both the error retry and the disconnected
        // retry simply rerun fetchCourseList.
        qtzLoadingController=QtzLoadingController.Builder(this, findViewById<RecyclerView>(R.id.rec_content))
            .setEmptyMessageTitle_2(getTextRes(R.string.status_empty_title_index))
            .setEmptyMessageContent_2(getTextRes(R.string.status_empty_content_course_list))
            .setErrorRetryClickListener(object :ILoadingController.OnClickListener{
                override fun onClick() {
                    fetchCourseList()
                }
            })
            .setDisconnectedRetryClickListener(object :ILoadingController.OnClickListener{

                override fun onClick() {
                    fetchCourseList()
                }

            })
            .build()


        // Pull-to-refresh reloads the whole list; the spinner is cleared in doFinally of each
        // request.
        findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener(object :SwipeRefreshLayout.OnRefreshListener{

            override fun onRefresh() {
                fetchCourseList()
            }

        })

        mAdapter= GrowthListAdapter(this)

        // Two columns; ItemDecoration relies on this, treating even positions as the left column
        // and odd as the right.
        findViewById<RecyclerView>(R.id.rec_content).layoutManager= GridLayoutManager(this,2)
        findViewById<RecyclerView>(R.id.rec_content).adapter=mAdapter
        findViewById<RecyclerView>(R.id.rec_content).addItemDecoration(
            ItemDecoration()
        )

        // Initial load; onResume also fetches when the activity first resumes.
        fetchCourseList()

        findViewById<AppCompatTextView>(R.id.tv_purchase_course).setOnClickListener(mClickListener)
        findViewById<AppCompatTextView>(R.id.tv_course_desc).setOnClickListener(mClickListener)

    }

    private fun fetchCourseList(){
        // Hawk returns the stored token or null, and run makes it this. A null or blank token
        // selects the guest endpoint with no header; any other value is sent as the Authorization
        // header. Apart from that, both branches behave the same.
        Hawk.get<String>("AccessToken").run {

            when{
                isNullOrBlank()->{

                    // Only page 1 with up to 100 lessons is requested, so the grid holds at most
                    // 100 items.
                    RxHttp.postJson("/client/lecture/queryLectureLessonListPagesVisitor")
                        .addAll(
                            GsonUtil.toJson(
                                LessonListParams(
                                    lectureUnique = lectureUnique,
                                    pageNum = 1,
                                    pageSize = 100
                                )
                            )
                        )
                        .asResponse(LessonListResult::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            // Callbacks are moved to the main thread before these hooks, so the
                            // spinner is touched from there; doFinally hides it after success,
                            // error or disposal.
                            findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing= true
                        }
                        .doFinally {
                            findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing= false
                        }
                        .lifeOnMain(this@GrowthListActivity)
                        .subscribe ({
                            // lifeOnMain ties this subscription to the activity's lifecycle; on
                            // success the server's title replaces the intent title.
                            findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).text = it.title
                            // only published lessons are listed
                            val list = ArrayList<LessonListResultItem>().apply {
                                // For example, five lessons with isPublish 1,0,1,1,0 give a
                                // three-item list.
                                addAll(it.lectureLessonModels.list.filter { item -> item.isPublish==1 })
                            }

                            // With no published lessons, the empty state shows and both
                            // purchase-related views are hidden, whatever the flags say.
                            if (list.size==0){
                                switchStatus(Status.STATUS_EMPTY)
                                findViewById<AppCompatTextView>(R.id.tv_purchase_course).visibility=View.GONE
                                findViewById<AppCompatTextView>(R.id.tv_course_desc).visibility=View.GONE
                            }else{
                                // The adapter gets the flags together with the list.
                                mAdapter.refresh(
                                    list,
                                    isBought = it.isBought,isFree = it.isFree
                                )

                                // Either flag equal to 1 hides the purchase button and shows the
                                // description: isBought=0, isFree=1 shows the description, and 0
                                // and 0 shows the purchase button.
                                if (it.isBought==1 || it.isFree==1 ){
                                    findViewById<AppCompatTextView>(R.id.tv_purchase_course).visibility=View.GONE
                                    findViewById<AppCompatTextView>(R.id.tv_course_desc).visibility=View.VISIBLE
                                }else{
                                    findViewById<AppCompatTextView>(R.id.tv_purchase_course).visibility=View.VISIBLE
                                    findViewById<AppCompatTextView>(R.id.tv_course_desc).visibility=View.GONE
                                }
                                // Content is switched in only after the adapter holds the new
                                // list.
                                switchStatus(Status.CONTENT)
                            }

                        }
                            ,{
                                // Both views are hidden on failure. Network exceptions map to the
                                // disconnected state and OKYAApiException to failure; since the
                                // when has no else, any other throwable leaves the current status
                                // unchanged.
                                processRequestException(it)
                                findViewById<AppCompatTextView>(R.id.tv_purchase_course).visibility=View.GONE
                                findViewById<AppCompatTextView>(R.id.tv_course_desc).visibility=View.GONE
                                when(it){
                                    is  ConnectException,
                                    is  SocketException,
                                    is  SocketTimeoutException,
                                    is  UnknownHostException->switchStatus(Status.STATUS_DISCONNECT)
                                    is OKYAApiException->switchStatus(Status.STATUS_FAILURE)
                                }
                            }
                        )

                }
                else->{

                    // Same request as the guest branch, except for the endpoint and the token
                    // header.
                    RxHttp.postJson("/client/lecture/queryLectureLessonListPages")
                        .addHeader("Authorization",this)
                        .addAll(
                            GsonUtil.toJson(
                                LessonListParams(
                                    lectureUnique = lectureUnique,
                                    pageNum = 1,
                                    pageSize = 100
                                )
                            )
                        )
                        .asResponse(LessonListResult::class.java)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing= true
                        }
                        .doFinally {
                            findViewById<SwipeRefreshLayout>(R.id.srl_refresh).isRefreshing= false
                        }
                        .lifeOnMain(this@GrowthListActivity)
                        .subscribe ({
                            findViewById<View>(R.id.toolbar).findViewById<AppCompatTextView>(R.id.tv_title).text = it.title
                            // only published lessons are listed
                            val list = ArrayList<LessonListResultItem>().apply {
                                addAll(it.lectureLessonModels.list.filter { item -> item.isPublish==1 })
                            }

                            if (list.size==0){
                                switchStatus(Status.STATUS_EMPTY)
                                findViewById<AppCompatTextView>(R.id.tv_purchase_course).visibility=View.GONE
                                findViewById<AppCompatTextView>(R.id.tv_course_desc).visibility=View.GONE
                            }else{
                                mAdapter.refresh(
                                    list,
                                    isBought = it.isBought,isFree = it.isFree
                                )

                                // Same visibility rule as the guest branch: bought or free shows
                                // the description, otherwise the purchase button.
                                if (it.isBought==1||it.isFree==1){
                                    findViewById<AppCompatTextView>(R.id.tv_purchase_course).visibility=View.GONE
                                    findViewById<AppCompatTextView>(R.id.tv_course_desc).visibility=View.VISIBLE
                                }else{
                                    findViewById<AppCompatTextView>(R.id.tv_purchase_course).visibility=View.VISIBLE
                                    findViewById<AppCompatTextView>(R.id.tv_course_desc).visibility=View.GONE
                                }
                                switchStatus(Status.CONTENT)
                            }

                        }
                            ,{
                                processRequestException(it)
                                findViewById<AppCompatTextView>(R.id.tv_purchase_course).visibility=View.GONE
                                findViewById<AppCompatTextView>(R.id.tv_course_desc).visibility=View.GONE
                                // Same error mapping as the guest branch; unmatched throwable
                                // types leave the status as it was.
                                when(it){
                                    is  ConnectException,
                                    is  SocketException,
                                    is  SocketTimeoutException,
                                    is  UnknownHostException->switchStatus(Status.STATUS_DISCONNECT)
                                    is OKYAApiException->switchStatus(Status.STATUS_FAILURE)
                                }
                            }
                        )

                }
            }

        }
    }

    /**
     * Public entry point for showing the dialog; it does nothing if equip has not yet built it.
     */
    fun showPurchaseDialog(){
        purchaseDialog?.show()
    }

    /**
     * Maps each Status to one controller call; any other Status value is ignored.
     */
    internal fun switchStatus(status: Status){

        when(status){

            Status.STATUS_LOADING->qtzLoadingController.showLoading()

            Status.STATUS_EMPTY->qtzLoadingController.showEmpty()

            Status.STATUS_DISCONNECT->qtzLoadingController.showDisconnected()

            Status.STATUS_FAILURE->qtzLoadingController.showError()

            Status.STATUS_UNLOGIN->qtzLoadingController.showUnLogin()

            Status.CONTENT->qtzLoadingController.showContent()

            else->{}

        }

    }

    /**
     * Builds the grid's spacing from the layout position alone. The left column gets 16dp outside
     * and 5dp inside, and the right column 5dp inside and 16dp outside, so the gap between columns
     * is 10dp.
     */
    inner class ItemDecoration : RecyclerView.ItemDecoration(){

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {

            when(val position= parent.getChildLayoutPosition(view)){

                // The first row gets extra top space: 20dp on the left item and 19dp on the right.
                0->{
                    outRect.left = dp2px(16f)
                    outRect.top= dp2px(20f)
                    outRect.right= dp2px(5f)
                }

                1->{
                    outRect.left = dp2px(5f)
                    outRect.top= dp2px(19f)
                    outRect.right= dp2px(16f)
                }

                else->{

                    // Rows after the first are 8dp apart; for example, position 4 is even, so it
                    // sits in the left column with 16dp left and 5dp right.
                    outRect.top= dp2px(8f)

                    when(position%2){
                        0->{
                            outRect.left = dp2px(16f)
                            outRect.right= dp2px(5f)
                        }
                        else->{
                            outRect.left = dp2px(5f)
                            outRect.right= dp2px(16f)
                        }
                    }
                    // Only the last item gets the 64dp bottom inset. With 6 items, position 5 gets
                    // it and position 4 does not. Positions 0 and 1 never reach this check, so a
                    // one- or two-item list has no bottom inset.
                    if (position==state.itemCount-1){
                        outRect.bottom= dp2px(64f)
                    }
                }
            }

        }

    }

}
