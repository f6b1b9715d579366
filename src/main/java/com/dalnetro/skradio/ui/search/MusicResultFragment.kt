/*
 * Shows the audio results handed in when the search ran, or a hot-search keyword list when there
 * are none, and fetches further result pages from the server as the user scrolls. newInstance
 * packs the word and first results into the arguments. initData reads them back, sets up both
 * lists and calls updateUI, which either requests hot keywords or fills the result adapter and
 * asks for the next page. The scroll listener and loadMore share mCurPage and mCanLoadMore: each
 * accepted page is appended and advances the page, and a final page turns loading off.
 */
package com.dalnetro.skradio.ui.search

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseFragment
import com.dalnetro.skradio.entity.HotSearchWord
import com.dalnetro.skradio.entity.SearchMusic
import com.dalnetro.skradio.entity.SearchParams
import com.dalnetro.skradio.entity.SearchResult
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fg_music_result.view.*
import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

/**
 * 搜索音频结果界面
 */
class MusicResultFragment : BaseFragment() {

    companion object {
        const val TAG = "MusicResultFragment"
        fun newInstance(
            data: ArrayList<SearchMusic>?,
            word: String
        ): MusicResultFragment {
            val fragment = MusicResultFragment()
            val bundle = Bundle()
            bundle.putString("Word", word)
            // The list may be null; initData reads it back with a safe cast, so null arrives as
            // null and updateUI treats it as empty.
            bundle.putSerializable("SearchMusics", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mData: ArrayList<SearchMusic>? = null
    private var mHotAdapter: SearchHotAdapter? = null
    private var mAdapter: MusicResultAdapter? = null
    private var mWord: String? = null
    /**
     * Page 1 arrives through the arguments, so the first request asks for page 2; the counter
     * moves on only after a page is appended.
     */
    private var mCurPage = 2
    /**
     * Set false once a response counts as the last page and never set back in this class, so
     * scroll loading stays off for this fragment.
     */
    private var mCanLoadMore = true

    override fun initView(view: View) {}

    override fun inflateLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fg_music_result, container, false)
    }

    override fun initData(view: View) {
        mData = arguments?.get("SearchMusics") as? ArrayList<SearchMusic>
        mWord = arguments?.get("Word") as? String
        val context: Context = view.context
        mHotAdapter = SearchHotAdapter(context)
        requireView().rv_hot_search.layoutManager = LinearLayoutManager(context)
        requireView().rv_hot_search.adapter = mHotAdapter
        // mWord!! throws if there is no "Word" argument; newInstance always supplies one.
        mAdapter = MusicResultAdapter(activity!!, mWord!!)
        (requireView().rv_album.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        requireView().rv_album.layoutManager = LinearLayoutManager(context)
        requireView().rv_album.adapter = mAdapter
        updateUI(mData)
        requireView().nsv_root.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            val content = v.getChildAt(0)
            // The bottom is reached when the offset exactly equals child height minus viewport
            // height, e.g. 2400 content and 1600 viewport trigger at scrollY 800.
            if (scrollY == content.measuredHeight - v.measuredHeight) {
                if (!mCanLoadMore) {
                    return@setOnScrollChangeListener
                }
                // With no result items, such as while the hot-search panel shows, no page is
                // requested.
                if (mAdapter!!.itemCount > 0) {
                    loadMore()
                }
            }
        }
    }

    /**
     * 搜索的时候的结果，是搜索时候获取的，直接传进来，如果搜索结果为空就显示热搜
     *
     * @param musics -音频搜索结果
     */
    private fun updateUI(musics: ArrayList<SearchMusic>?) {
        if (view != null) {
            val isEmpty = musics.isNullOrEmpty()
            val e: Else = if (isEmpty) {
                requireView().fly_music.visibility = View.GONE
                requireView().lly_empty.visibility = View.VISIBLE
                requireView().lly_hot_search.visibility = View.VISIBLE
                heatSearchKeys()
                NotDoElse(isEmpty)
            } else {
                DoElse(isEmpty)
            }
            e.elseLet {
                requireView().fly_music.visibility = View.VISIBLE
                requireView().lly_empty.visibility = View.GONE
                requireView().lly_hot_search.visibility = View.GONE
                mAdapter?.refresh(musics!!)
                // After showing the first results, the next page is requested straight away
                // without waiting for a scroll.
                loadMore()
            }
        }
    }

    /**
     * 热门搜索key
     * 适用场景：搜索页面为空时使用
     */
    private fun heatSearchKeys() {
        // Hot keywords are only fetched for the empty state; failures go to
        // processRequestException and leave the hot list as it was.
        RxHttp.postEmptyJson("/client/tpiSearch/heatSearchKeys").asResponseList<HotSearchWord?>(HotSearchWord::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { }
            .doFinally { }
            .lifeOnMain(this).subscribe({ hotSearchWords ->
                mHotAdapter?.refresh(hotSearchWords as ArrayList<HotSearchWord>)
            }, {
                it.processRequestException()
            })
    }

    /**
     * 加载更多，分页请求
     */
    private fun loadMore() {
        // The body carries the word, the current page, a page size of 10 and the fixed value 2.
        RxHttp.postJson("/client/tpiSearch/search")
            .addAll(GsonUtil.toJson(SearchParams(mWord!!, mCurPage, 10, 2)))
            .asResponse<SearchResult>(SearchResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { (activity as SearchActivity).showLoading() }
            .doFinally { (activity as SearchActivity).dismissLoading() }
            .lifeOnMain(this).subscribe({ data: SearchResult ->
                val list = data.musics.list
                // 已加载数量超过总数或本页为空时不再加载
                val noMore = mAdapter!!.itemCount + list.size > data.musics.total || list.size == 0
                // With 20 items shown, 10 returned and a total of 30, 30 is not above 30, so the
                // page is appended and mCurPage advances.
                val e: Else = if (noMore) {
                    mCanLoadMore = false
                    shortToast("没有更多了...")
                    NotDoElse(noMore)
                } else {
                    DoElse(noMore)
                }
                e.elseLet {
                    mAdapter!!.addAll(list)
                    mCurPage++
                }
            }, {
                // A failed request leaves mCurPage and mCanLoadMore unchanged, so the next scroll
                // to the bottom asks for the same page again.
                it.processRequestException()
            })
    }

}
