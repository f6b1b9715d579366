/*
 * Shows the search-history screen as one RecyclerView backed by SearchHistoryAdapter. Once the
 * view is set up, it posts a request for hot search keys. On success, it combines the saved search
 * words read from Hawk with the returned list and refreshes the adapter. Errors go to
 * processRequestException. The subscription is tied to this fragment's lifecycle through
 * lifeOnMain.
 */
package com.dalnetro.skradio.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.R
import com.dalnetro.skradio.base.BaseFragment
import com.dalnetro.skradio.entity.HotSearchWord
import com.dalnetro.skradio.entity.SearchHistoryResult
import com.dalnetro.skradio.utils.processRequestException
import com.rxjava.rxlife.lifeOnMain

import io.reactivex.android.schedulers.AndroidSchedulers

import rxhttp.wrapper.param.RxHttp

class SearchHistoryFragment : BaseFragment() {

    companion object {
        const val TAG: String = "SearchHistoryFragment"
        /**
         * The argument bundle is empty; it is attached so arguments is never null.
         */
        fun newInstance(): SearchHistoryFragment {
            val args = Bundle()
            val fragment = SearchHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mAdapter: SearchHistoryAdapter? = null

    override fun inflateLayoutView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fg_search_history, container, false)
    }

    override fun initView(view: View) {
        // Requires the fragment to be attached, since activity!! throws otherwise; the activity
        // becomes the adapter's context.
        mAdapter = activity!!.let { context ->
            SearchHistoryAdapter(context).also {
                view.findViewById<RecyclerView>(R.id.rv_content).layoutManager =
                    LinearLayoutManager(context)
                view.findViewById<RecyclerView>(R.id.rv_content).adapter = it
            }
        }
        // Runs after the adapter is set, because the success handler dereferences mAdapter with
        // !!.
        heatSearchKeys()
    }

    private fun heatSearchKeys() {
        RxHttp.postEmptyJson("/client/tpiSearch/heatSearchKeys")
            .asResponseList(HotSearchWord::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {

            }.doFinally {

            }
            .lifeOnMain(this)
            .subscribe({
                // Saved words are read from storage when the response arrives, so they reflect
                // what is stored at that moment.
                mAdapter!!.refresh(
                    SearchHistoryResult(
                        Hawk.get("search_words"),
                        it as ArrayList<HotSearchWord>?
                    )
                )
            }, {
                // Failures leave the adapter at its initial empty result.
                processRequestException(it)
            })
    }

    override fun initData(view: View) {

    }
}
