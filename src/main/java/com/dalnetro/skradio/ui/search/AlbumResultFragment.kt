/*
 * Shows the album results passed in through arguments; when there are none, it hides the album
 * list and shows an empty notice and a hot-search list fetched from the server. Scrolling the
 * NestedScrollView to its bottom calls loadMore, which requests the next page for the same word
 * and appends it to the adapter. The scroll listener and loadMore share mCurPage and mCanLoadMore.
 * The fragment must be built with newInstance so that the "Word" argument exists, since initData
 * dereferences it with !!.
 */
package com.dalnetro.skradio.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager

import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseFragment
import com.dalnetro.skradio.entity.HotSearchWord
import com.dalnetro.skradio.entity.SearchAlbum
import com.dalnetro.skradio.entity.SearchParams
import com.dalnetro.skradio.entity.SearchResult
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.processRequestException
import com.dalnetro.skradio.utils.shortToast
import com.rxjava.rxlife.lifeOnMain

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.fg_album_result.*

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.utils.GsonUtil

class AlbumResultFragment : BaseFragment() {
    private var mData: ArrayList<SearchAlbum>? = null
    private var mWord: String? = null
    private var mHotAdapter: SearchHotAdapter? = null
    internal var mAdapter: AlbumResultAdapter? = null
    /**
     * Next page number to request, so the first loadMore asks for page 2; it goes up by one only
     * after a page is appended.
     */
    internal var mCurPage = 2
    /**
     * Set to false once a response signals no more results; no shown code sets it back to true, so
     * paging stays off for this instance.
     */
    internal var mCanLoadMore = true
    override fun inflateLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fg_album_result, container, false)
    }

    override fun initView(view: View) {

    }

    override fun initData(view: View) {
        // These keys match those written in newInstance; a missing or mistyped list comes back
        // null, and updateUI treats null as empty.
        mData = arguments?.get("SearchAlbums") as? ArrayList<SearchAlbum>
        mWord = arguments?.get("Word") as? String
        val context = view.context
        mHotAdapter = SearchHotAdapter(context)
        rv_hot_search.layoutManager = LinearLayoutManager(context)
        rv_hot_search.adapter = mHotAdapter
        // Throws if the "Word" argument is absent or the fragment is detached from its activity.
        mAdapter = AlbumResultAdapter(activity!!, mWord!!)
        rv_album.layoutManager = LinearLayoutManager(context)
        rv_album.adapter = mAdapter
        updateUI(mData)
        nsv_root.setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            val view = v.getChildAt(0)
            // The bottom is reached when scrollY equals content height minus viewport height; for
            // example, 2000 px of content in an 800 px viewport fires at scrollY 1200.
            if (scrollY == view.measuredHeight - v.measuredHeight && mCanLoadMore) {
                if (mAdapter!!.itemCount > 0) loadMore() //防止第一次进来直接滑动加载
            }
        }
    }

    private fun updateUI(albums: ArrayList<SearchAlbum>?) {
        // Skips the update when the fragment has no view.
        view?.let {
            if (albums == null || albums.isEmpty()) {
                fly_album.visibility = View.GONE
                lly_empty.visibility = View.VISIBLE
                lly_hot_search.visibility = View.VISIBLE
                heatSearchKeys()
            } else {
                fly_album.visibility = View.VISIBLE
                lly_empty.visibility = View.GONE
                lly_hot_search.visibility = View.GONE
                mAdapter?.refresh(albums)
            }
        }
    }

    private fun heatSearchKeys() {
        // Posts an empty JSON body; on success the hot list replaces the adapter's contents on the
        // main thread, and any error goes to processRequestException.
        RxHttp.postEmptyJson("/client/tpiSearch/heatSearchKeys")
            .asResponseList(HotSearchWord::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
            }
            .doFinally {
            }
            .lifeOnMain(this)
            .subscribe({
                mHotAdapter?.refresh(it as ArrayList<HotSearchWord>)
            }) {
                processRequestException(it)
            }
    }

    private fun loadMore() {
        RxHttp.postJson("/client/tpiSearch/search")
            .addAll(
                GsonUtil.toJson(
                    SearchParams(
                        mWord!!,
                        mCurPage,
                        10,
                        1
                    )
                )
            )
            .asResponse(SearchResult::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                (activity as SearchActivity).showLoading()
            }
            .doFinally {
                (activity as SearchActivity).dismissLoading()
            }
            .lifeOnMain(this)
            .subscribe({
                val list = it.searchAlbums.list
                // Paging ends on an empty page or when the count would pass the total; for
                // example, with a total of 25, an adapter holding 10 and 10 new items, 20 ≤ 25, so
                // the items are appended.
                val noMore = list.size + mAdapter!!.itemCount > it.searchAlbums.total || list.size == 0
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
            }) {
                processRequestException(it)
            }
    }

    companion object {
        const val TAG = "AlbumResultFragment"
        /**
         * data may be null, which makes the fragment open on the empty and hot-search view.
         */
        fun newInstance(data: ArrayList<SearchAlbum>?, word: String): AlbumResultFragment {
            val fragment = AlbumResultFragment()
            val bundle = Bundle()
            bundle.putString("Word", word)
            bundle.putSerializable("SearchAlbums", data)
            fragment.arguments = bundle
            return fragment
        }
    }
}
