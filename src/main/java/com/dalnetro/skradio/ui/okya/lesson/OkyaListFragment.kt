/*
 * Lists the okya items of one itemType in a vertical list, leaving the adapter and the way items
 * reach it to each subclass. initData builds the loading controller over rv_content, hooks
 * pull-to-refresh, puts the subclass's adapter on the list and sends the first request.
 * queryTpiOkyaManageList posts the fixed arguments 1 and 100 with itemType and no token. It turns
 * the refresh spinner on and off around the request, then shows the empty page, the content, the
 * offline page or the error page.
 */
package com.dalnetro.skradio.ui.okya.lesson

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.Status
import com.dalnetro.skradio.base.BaseFragment
import com.dalnetro.skradio.entity.OkyaLesson
import com.dalnetro.skradio.entity.OkyaLessonParams
import com.dalnetro.skradio.entity.OkyaLessonResult
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.QtzLoadingController
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.fg_okya_lesson_list.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * A tab of OkyaActivity: the okya items of one type (1 core courses, 2 growth lectures), listed
 * with the adapter that the subclass gives.
 */
abstract class OkyaListFragment(private val itemType: Int) : BaseFragment() {
    /**
     * Built in initData before the first request, whose doOnSubscribe already calls switchStatus.
     */
    private lateinit var qtzLoadingController: QtzLoadingController

    /**
     * Called once, in initData.
     */
    protected abstract fun createAdapter(): RecyclerView.Adapter<*>

    /**
     * Called only with a non-empty list, just before the content page shows.
     */
    protected abstract fun refresh(list: ArrayList<OkyaLesson>)

    override fun inflateLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fg_okya_lesson_list, container, false)
    }

    /**
     * All setup is in initData, which reaches the views through the synthetic properties.
     */
    override fun initView(view: View) {

    }

    override fun initData(view: View) {
        // The retry buttons and pull-to-refresh issue the same request as the first load.
        qtzLoadingController = QtzLoadingController.Builder(requireActivity(), rv_content)
            .setEmptyMessageTitle_2(getTextRes(R.string.status_empty_title_index))
            .setEmptyMessageContent_2(getTextRes(R.string.status_empty_content_course_list))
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
        // The adapter opens the next screen from the hosting OkyaActivity.
        rv_content.layoutManager = LinearLayoutManager(requireActivity())
        rv_content.adapter = createAdapter()
        queryTpiOkyaManageList()
    }

    private fun queryTpiOkyaManageList() {
        RxHttp.postEmptyJson("/client/tpi/okyaManage/queryTpiOkyaManageList")
            .addAll(GsonUtil.toJson(OkyaLessonParams(1, 100, itemType)))
            .asResponse(OkyaLessonResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // ?. skips the spinner when srl_refresh is gone.
                srl_refresh?.isRefreshing = true
                switchStatus(Status.STATUS_LOADING)
            }
            .doFinally {
                srl_refresh?.isRefreshing = false
            }
            .lifeOnMain(this)
            .subscribe({ result ->
                if (result.list.size == 0) {
                    switchStatus(Status.STATUS_EMPTY)
                } else {
                    // The list is filled before the content page is shown.
                    refresh(result.list)
                    switchStatus(Status.CONTENT)
                }
            }, {
                processRequestException(it)
                // Connect, socket, timeout and unknown-host failures show the offline page;
                // everything else shows the error page. Both pages offer a retry.
                if (it is ConnectException || it is SocketException || it is SocketTimeoutException || it is UnknownHostException) {
                    switchStatus(Status.STATUS_DISCONNECT)
                } else {
                    switchStatus(Status.STATUS_FAILURE)
                }
            })
    }

    /**
     * Maps each Status to one page of the loading controller.
     */
    private fun switchStatus(status: Status) {
        when (status) {
            Status.STATUS_LOADING -> qtzLoadingController.showLoading()
            Status.CONTENT -> qtzLoadingController.showContent()
            Status.STATUS_EMPTY -> qtzLoadingController.showEmpty()
            Status.STATUS_DISCONNECT -> qtzLoadingController.showDisconnected()
            Status.STATUS_UNLOGIN -> qtzLoadingController.showUnLogin()
            Status.STATUS_FAILURE -> qtzLoadingController.showError()
        }
    }
}
