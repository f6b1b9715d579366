/*
 * One category page of featured video albums in a two-column grid. initView reads the category id
 * and builds the adapter, pull-to-refresh and loading controller. The first load and every pull go
 * through queryVideoAlbums, which either shows the not-logged-in state or hands the token to
 * MusicMenusLambda. MusicMenusNextConsumer passes the loaded albums to showVideoAlbums, which
 * picks the empty or content state. unLogin records a skipped load, so onResume can retry once a
 * token exists.
 */
package com.dalnetro.skradio.ui.featured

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
import com.dalnetro.skradio.base.BaseFragment
import com.dalnetro.skradio.data.VideoAlbum
import com.dalnetro.skradio.ui.login.MsgLoginActivity
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.widget.loading.ILoadingController
import com.dalnetro.skradio.widget.loading.QtzLoadingController

/**
 * 精彩视频分类页：一个分类下的视频专辑
 */
class FeaturedVideoFragment : BaseFragment() {

    companion object {
        /**
         * The id travels in the arguments Bundle, so it is still there if the fragment is
         * re-created; initView reads it back, or an empty string if it is absent.
         */
        fun newInstance(categoryId: String): FeaturedVideoFragment {
            val args = Bundle()
            args.putString("categoryId", categoryId)
            val fragment = FeaturedVideoFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // The category this page lists.
    var categoryId = ""
    lateinit var mAdapter: FeaturedVideoAdapter
    private lateinit var qtzLoadingController: QtzLoadingController
    private var unLogin = false

    override fun inflateLayoutView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fg_featured_video, container, false)
    }

    override fun initView(view: View) {
        categoryId = arguments?.getString("categoryId") ?: ""
        mAdapter = FeaturedVideoAdapter(requireContext())
        val rvContent = view.findViewById<RecyclerView>(R.id.rv_content)
        rvContent.layoutManager = GridLayoutManager(requireContext(), 2)
        rvContent.adapter = mAdapter
        view.findViewById<SwipeRefreshLayout>(R.id.srl_refresh).setOnRefreshListener {
            // true marks a user pull and false the first load or a retry; the flag is passed on to
            // MusicMenusLambda.
            queryVideoAlbums(true)
        }
        qtzLoadingController = QtzLoadingController.Builder(requireContext(), rvContent)
            .setEmptyMessageTitle_2(getTextRes(R.string.status_empty_title_index))
            .setEmptyMessageContent_2(getTextRes(R.string.status_empty_content_video))
            .setUnLoginRetryClickListener(object : ILoadingController.OnClickListener {
                override fun onClick() {
                    // This retry opens the login screen; the list itself loads in onResume once a
                    // token is stored.
                    startActivity(Intent(requireContext(), MsgLoginActivity::class.java))
                }
            })
            .build()
    }

    override fun initData(view: View) {
        queryVideoAlbums(false)
    }

    override fun onResume() {
        super.onResume()
        // Coming back from the login screen loads the list that was skipped without a token.
        if (unLogin && !Hawk.get<String>("AccessToken").isNullOrBlank()) {
            queryVideoAlbums(false)
        }
    }

    /**
     * The album list needs a token; without one the not-logged-in state shows and nothing is sent.
     */
    private fun queryVideoAlbums(refresh: Boolean) {
        val accessToken = Hawk.get<String>("AccessToken")
        unLogin = accessToken.isNullOrBlank()
        if (unLogin) {
            // No request will finish a spinner that a pull may have started, so it is stopped
            // here.
            view?.findViewById<SwipeRefreshLayout>(R.id.srl_refresh)?.isRefreshing = false
            qtzLoadingController.showUnLogin()
        } else {
            MusicMenusLambda(this, accessToken).invoke(refresh)
        }
    }

    fun showVideoAlbums(list: ArrayList<VideoAlbum>) {
        // An empty list still reaches refresh, so the old albums are cleared while the empty state
        // shows.
        if (list.isEmpty()) {
            qtzLoadingController.showEmpty()
        } else {
            qtzLoadingController.showContent()
        }
        mAdapter.refresh(list)
    }
}
