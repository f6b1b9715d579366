package com.dalnetro.skradio.ui.qtz

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.Status
import com.dalnetro.skradio.base.BaseFragment
import com.dalnetro.skradio.entity.CategoryMenuParams
import com.dalnetro.skradio.entity.CategoryMenuResult
import com.dalnetro.skradio.network.OKYAApiException
import com.dalnetro.skradio.ui.login.MsgLoginActivity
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

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * 星光专区的一个分类：该分类下的歌单列表
 */
class QtzMusicFragment : BaseFragment() {

    companion object {
        fun newInstance(categoryId: String): QtzMusicFragment {
            val fragment = QtzMusicFragment()
            val bundle = Bundle()
            bundle.putString("categoryId", categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    //分类 id
    private var categoryId = ""
    //登录后才有, 请求时作 Authorization
    private var accessToken: String? = null

    private lateinit var mAdapter: QtzMusicAdapter
    private lateinit var qtzLoadingController: QtzLoadingController

    override fun inflateLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fg_qtz_music, container, false)

    override fun initView(view: View) {
        categoryId = arguments?.getString("categoryId") ?: ""
        mAdapter = QtzMusicAdapter(requireActivity())
        val rvContent = view.findViewById<RecyclerView>(R.id.rv_content)
        rvContent.layoutManager = GridLayoutManager(requireActivity(), 3)
        rvContent.adapter = mAdapter
        qtzLoadingController = QtzLoadingController.Builder(requireActivity(), rvContent)
            .setEmptyMessageTitle_2(getTextRes(R.string.status_empty_title_index))
            .setEmptyMessageContent_2(getTextRes(R.string.status_empty_content_music_list))
            .setErrorRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    musicMenus()
                }
            })
            .setDisconnectedRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    musicMenus()
                }
            })
            .setUnLoginRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    startActivity(Intent(requireActivity(), MsgLoginActivity::class.java))
                }
            })
            .build()
        view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            musicMenus()
        }
    }

    override fun initData(view: View) {
        musicMenus()
    }

    override fun onResume() {
        super.onResume()
        // 从登录页回来后加载歌单
        if (accessToken.isNullOrBlank() && !Hawk.get<String>("AccessToken").isNullOrBlank()) {
            musicMenus()
        }
    }

    /**
     *  获取分类下的歌单, 接口需要登录: 未登录时显示去登录页面
     */
    private fun musicMenus() {
        accessToken = Hawk.get<String>("AccessToken")
        if (accessToken.isNullOrBlank()) {
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = false
            switchStatus(Status.STATUS_UNLOGIN)
            return
        }
        RxHttp.postJson("/client/tpiMusicMenu/musicMenus")
            .addHeader("Authorization", accessToken!!)
            .addAll(GsonUtil.toJson(CategoryMenuParams(categoryId, 1, 100)))
            .asResponse(CategoryMenuResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = true
                switchStatus(Status.STATUS_LOADING)
            }
            .doFinally {
                view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = false
            }
            .lifeOnMain(this)
            .subscribe({
                if (it.list.isNullOrEmpty()) {
                    switchStatus(Status.STATUS_EMPTY)
                } else {
                    switchStatus(Status.CONTENT)
                    mAdapter.refresh(it.list)
                }
            }, {
                processRequestException(it)
                when (it) {
                    is ConnectException,
                    is SocketException,
                    is SocketTimeoutException,
                    is UnknownHostException -> switchStatus(Status.STATUS_DISCONNECT)
                    is OKYAApiException -> switchStatus(Status.STATUS_FAILURE)
                }
            })
    }

    private fun switchStatus(status: Status) {
        when (status) {
            Status.STATUS_LOADING -> qtzLoadingController.showLoading()
            Status.STATUS_UNLOGIN -> qtzLoadingController.showUnLogin()
            Status.STATUS_DISCONNECT -> qtzLoadingController.showDisconnected()
            Status.STATUS_FAILURE -> qtzLoadingController.showError()
            Status.STATUS_EMPTY -> qtzLoadingController.showEmpty()
            Status.CONTENT -> qtzLoadingController.showContent()
        }
    }
}
