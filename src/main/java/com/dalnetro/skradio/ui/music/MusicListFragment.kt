/*
 * Shows one category's song lists in a three-column grid. A loading controller covers the grid for
 * the loading, empty, error, offline and logged-out states. The category id arrives through
 * newInstance's arguments. loadMusicMenus stores the AccessToken from Hawk and, with a token,
 * hands the request to MusicMenusLoader. Results come back through refresh and switchStatus, which
 * are internal so that loader's callbacks can call them. The first load, both retry buttons,
 * pull-to-refresh and onResume after a login all go through loadMusicMenus.
 */
package com.dalnetro.skradio.ui.music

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
import com.dalnetro.skradio.entity.CategoryMenu
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.utils.falseLet
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.QtzLoadingController

/**
 * 成长歌单的一个分类：该分类下的歌单列表 (QtzMusicFragment shows the same list as QTZ cards)
 */
open class MusicListFragment : BaseFragment() {

    companion object {
        /**
         * The id travels in the arguments, so it is still there when Android recreates the
         * fragment; initView reads it back.
         */
        fun newInstance(categoryId: String): MusicListFragment {
            val fragment = MusicListFragment()
            val bundle = Bundle()
            bundle.putString("categoryId", categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    //分类 id
    var categoryId = ""
    //登录后才有, MusicMenusLoader 用它发 Authorization
    var accessToken: String? = null

    /**
     * Lazy because requireActivity needs the fragment attached; its first use is through
     * createAdapter in initView.
     */
    private val mAdapter by lazy { MusicListAdapter(requireActivity()) }
    internal lateinit var qtzLoadingController: QtzLoadingController

    override fun inflateLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fg_music_list, container, false)

    override fun initView(view: View) {
        categoryId = arguments?.getString("categoryId") ?: ""
        val rvContent = view.findViewById<RecyclerView>(R.id.rv_content)
        rvContent.layoutManager = GridLayoutManager(requireActivity(), 3)
        // Goes through createAdapter rather than mAdapter, so a subclass can put its own adapter
        // on the grid.
        rvContent.adapter = createAdapter()
        // The controller wraps rvContent. The error and offline retry buttons reload, and the
        // logged-out button opens MsgLoginActivity.
        qtzLoadingController = QtzLoadingController.Builder(requireActivity(), rvContent)
            .setEmptyMessageTitle_2(getTextRes(R.string.status_empty_title_index))
            .setEmptyMessageContent_2(getTextRes(R.string.status_empty_content_music_list))
            .setErrorRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    loadMusicMenus()
                }
            })
            .setDisconnectedRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    loadMusicMenus()
                }
            })
            .setUnLoginRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    startActivity(Intent(requireActivity(), MsgLoginActivity::class.java))
                }
            })
            .build()
        view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            loadMusicMenus()
        }
    }

    override fun initData(view: View) {
        loadMusicMenus()
    }

    /**
     * accessToken holds the token seen at the last load. Once a load has run with a token, later
     * resumes do not reload.
     */
    override fun onResume() {
        super.onResume()
        // 从登录页回来后加载歌单
        if (accessToken.isNullOrBlank() && !Hawk.get<String>("AccessToken").isNullOrBlank()) {
            loadMusicMenus()
        }
    }

    /**
     * 歌单接口需要登录: 登录时由 MusicMenusLoader 带 token 请求, 未登录时显示去登录页面
     */
    private fun loadMusicMenus() {
        // Stored before the check so that onResume can compare it with Hawk later.
        accessToken = Hawk.get<String>("AccessToken")
        // With a blank token the block stops the spinner and shows the logged-out page, since no
        // request will run to end it.
        accessToken.isNullOrBlank().falseLet(MusicMenusLoader(this)).elseLet {
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = false
            switchStatus(Status.STATUS_UNLOGIN)
        }
    }

    /**
     * Open so a subclass can return a different adapter. Once a subclass does, it also has to
     * override refresh, because the base refresh fills mAdapter.
     */
    protected open fun createAdapter(): RecyclerView.Adapter<*> = mAdapter

    /** Shows the category's menus. */
    internal open fun refresh(list: ArrayList<CategoryMenu>) = mAdapter.refresh(list)

    /**
     * Maps each Status to one page of the loading controller.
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
}
