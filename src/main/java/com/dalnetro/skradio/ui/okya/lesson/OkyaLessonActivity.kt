/*
 * Loads a lesson list with one POST request and shows it in a RecyclerView. A loading controller
 * switches between loading, content, empty, disconnected and error states. init sets up the
 * toolbar and builds the controller around rv_content. It wires pull-to-refresh and both retry
 * buttons to queryTpiOkyaManageList, attaches the adapter and starts the first load. Each load
 * turns the refresh spinner on when subscribed and off when it ends. It then maps the result or
 * the exception to a Status, which switchStatus turns into one controller call.
 */
package com.dalnetro.skradio.ui.okya.lesson

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalnetro.skradio.R
import com.dalnetro.skradio.Status
import com.dalnetro.skradio.base.BaseActivity
import com.dalnetro.skradio.entity.OkyaLessonParams
import com.dalnetro.skradio.entity.OkyaLessonResult
import com.dalnetro.skradio.ext.drawableStatusBar
import com.dalnetro.skradio.network.OKYAApiException
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getColorRes
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.QtzLoadingController
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.activity_okya_lesson.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class OkyaLessonActivity : BaseActivity() {
    /**
     * Must be built in init before the first query, because doOnSubscribe already calls
     * switchStatus and would otherwise touch an uninitialized lateinit.
     */
    private lateinit var qtzLoadingController:QtzLoadingController
    lateinit var mAdapter: OkyaLessonAdapter


    override fun init() {
        drawableStatusBar(R.color.white)
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).text = getTextRes(R.string.okya_lesson_title)
        toolbar.findViewById<AppCompatTextView>(R.id.tv_title).typeface= mTf
        toolbar.setBackgroundColor(getColorRes(R.color.white))
        toolbar.findViewById<AppCompatTextView>(R.id.iv_click_area).setOnClickListener { finish() }

        // The error and disconnected screens both retry by running the same query again. The
        // empty-state texts are the only custom messages set here.
        qtzLoadingController = QtzLoadingController.Builder(this, rv_content)
            .setEmptyMessageTitle_2(getTextRes(R.string.status_empty_title_index))
            .setEmptyMessageContent_2(getTextRes(R.string.status_empty_content_music))
            .setErrorRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    queryTpiOkyaManageList()
                }
            })
            .setDisconnectedRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    queryTpiOkyaManageList()
                }
            })
            .build()
        srl_refresh.setOnRefreshListener {
            queryTpiOkyaManageList()
        }
        // Assigned before the first query, because the success callback calls mAdapter.refresh.
        mAdapter = OkyaLessonAdapter(this)
        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = mAdapter
        queryTpiOkyaManageList()
    }

    fun queryTpiOkyaManageList(){
        // The body is a fixed OkyaLessonParams serialized with Gson and added with addAll. Every
        // call, whether first load, refresh or retry, therefore sends the same parameters.
        RxHttp.postEmptyJson("/client/tpi/okyaManage/queryTpiOkyaManageList")
            .addAll(GsonUtil.toJson(OkyaLessonParams(1, 100, 1)))
            .asResponse(OkyaLessonResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                srl_refresh.apply { isRefreshing = true }
                switchStatus(Status.STATUS_LOADING)
            }
            .doFinally {
                // doFinally runs after both success and error, so the spinner is cleared whichever
                // callback ran.
                srl_refresh.apply { isRefreshing = false }
            }
            .lifeOnMain(this)
            .subscribe({ result ->
                val isEmpty = result.list.size == 0
                // an empty list shows the empty state, otherwise the list is shown
                val branch: Else = if (isEmpty) {
                    switchStatus(Status.STATUS_EMPTY)
                    NotDoElse(isEmpty)
                } else {
                    DoElse(isEmpty)
                }
                branch.elseLet {
                    // The adapter gets the new list before the controller switches to content, so
                    // the list is already filled when it becomes visible.
                    mAdapter.refresh(result.list)
                    switchStatus(Status.CONTENT)

                }
            },{
                // Runs for every failure, before the screen state is chosen from the exception
                // type.
                processRequestException(it)
                // Network failures show the disconnected state and any other exception, such as
                // OKYAApiException, shows the error state.
                if(it is ConnectException || it is SocketException || it is SocketTimeoutException || it is UnknownHostException){
                    switchStatus(Status.STATUS_DISCONNECT)
                }else{
                    switchStatus(Status.STATUS_FAILURE)
                }
            })
    }

    /**
     * Maps each Status to exactly one controller call. Within this file, only loading, empty,
     * content, disconnect and failure are ever passed in; STATUS_UNLOGIN is never used here.
     */
    fun switchStatus(status: Status){
        when(status){
           Status.STATUS_LOADING->{
               qtzLoadingController.showLoading()
           }
           Status.CONTENT->{
               qtzLoadingController.showContent()
           }
           Status.STATUS_EMPTY->{
               qtzLoadingController.showEmpty()
           }
           Status.STATUS_DISCONNECT->{
               qtzLoadingController.showDisconnected()
           }
            Status.STATUS_UNLOGIN->{
                qtzLoadingController.showUnLogin()
            }
            Status.STATUS_FAILURE->{
                qtzLoadingController.showError()
           }
       }
    }

    override fun equip() {

    }

    override fun inflateLayoutId(): Int {
        return R.layout.activity_okya_lesson
    }
}
