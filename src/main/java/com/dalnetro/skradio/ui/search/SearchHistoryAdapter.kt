/*
 * Builds a two-row search screen list: row 0 shows the user's saved search words and row 1 shows
 * hot search words. The caller hands in a SearchHistoryResult through refresh, which replaces the
 * whole result and redraws both rows. Each row holds its own nested RecyclerView with its own
 * adapter, rebuilt on every bind. The history row collapses to zero size when there are no words.
 * Its nested list is capped in height by a layout listener.
 */
package com.dalnetro.skradio.ui.search

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.HotSearchWord
import com.dalnetro.skradio.entity.SearchHistoryResult
import com.dalnetro.skradio.entity.UserSearchWord
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse

class SearchHistoryAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts with both lists null, so the rows have nothing to show until refresh is called.
     */
    private var mData: SearchHistoryResult = SearchHistoryResult(null, null)

    @SuppressLint("NotifyDataSetChanged")
    fun refresh(data: SearchHistoryResult) {
        // The whole result is swapped, so both rows are re-bound together.
        mData = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            HISTORY_ITEM -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_search_history, parent, false)
                HistoryViewHolder(itemView)
            }
            else -> {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.item_search_hot, parent, false)
                HotViewHolder(itemView)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Positions are used directly as row identities: 0 binds the history holder and 1 binds
        // the hot holder.
        when (position) {
            HISTORY_ITEM -> {
                with(holder as HistoryViewHolder) {
                    bind(mData.words)
                }
            }
            HOT_ITEM -> {
                with(holder as HotViewHolder) {
                    // When the hot list is null, bind is skipped, so the row keeps whatever its
                    // holder last showed.
                    mData.hot?.let {
                        bind(it)
                    }
                }
            }
        }
    }

    /**
     * Always exactly two rows, whether or not either list has data.
     */
    override fun getItemCount(): Int = 2

    /**
     * Holds the last type returned, so a position other than 0 or 1 repeats the previous type.
     */
    private var currentType = 0

    override fun getItemViewType(position: Int): Int {
        when (position) {
            HISTORY_ITEM -> currentType = HISTORY_ITEM
            HOT_ITEM -> currentType = HOT_ITEM
        }
        return currentType
    }

    inner class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var mAdapter: SearchWordAdapter? = null
        val rv_search_history: RecyclerView = view.findViewById(R.id.rv_search_history)
        val iv_clear: AppCompatImageView = view.findViewById(R.id.iv_clear)
        /**
         * Created once per holder and reused across binds, which lets the remove-then-add below
         * find the same instance.
         */
        private val layoutListener = OnViewGlobalLayoutListener(rv_search_history)

        fun bind(data: ArrayList<UserSearchWord>?) {
            // A null list and an empty list are treated alike.
            val isEmpty = data.isNullOrEmpty()
            val result: Else = if (isEmpty) {
                // Collapses the row before the result is built, so an empty history takes no space
                // in the outer list.
                setVisibility(false, itemView)
                NotDoElse(isEmpty)
            } else {
                DoElse(isEmpty)
            }
            result.elseLet {
                setVisibility(true, itemView)
                itemView.visibility = View.VISIBLE
                // The flex-wrap row layout lets word chips flow onto new lines instead of
                // scrolling sideways.
                val flexboxLayoutManager = FlexboxLayoutManager(context)
                flexboxLayoutManager.flexDirection = FlexDirection.ROW
                flexboxLayoutManager.flexWrap = FlexWrap.WRAP
                flexboxLayoutManager.alignItems = AlignItems.STRETCH
                rv_search_history.layoutManager = flexboxLayoutManager
                // One listener per holder; it is removed before being added again on each bind.
                rv_search_history.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                rv_search_history.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
                // A fresh adapter per bind holds only the current words, so earlier words never
                // pile up.
                mAdapter = SearchWordAdapter(context)
                mAdapter!!.addAll(data!!)
                rv_search_history.adapter = mAdapter
                // The click casts the adapter's context to SearchActivity, so this adapter must be
                // created with that activity as its context.
                iv_clear.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        (context as SearchActivity).showDeleteDialog()
                    }

                })
            }
        }
    }

    inner class HotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rv_search_hot: RecyclerView = view.findViewById(R.id.rv_search_hot)
        private var mAdapter: SearchHotAdapter? = null
        fun bind(data: ArrayList<HotSearchWord>) {
            // A new adapter on each bind replaces the previous hot list rather than appending to
            // it.
            mAdapter = SearchHotAdapter(context)
            mAdapter!!.addAll(data)
            rv_search_hot.layoutManager = LinearLayoutManager(context)
            rv_search_hot.adapter = mAdapter
        }
    }

    /**
     * A new LayoutParams is built on every call. Hidden means 0 by 0 and GONE, so the row takes no
     * space; visible means full width and content height.
     */
    fun setVisibility(isVisible: Boolean, itemView: View) {
        val params = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        if (isVisible) {
            params.height = WRAP_CONTENT
            params.width = MATCH_PARENT
            itemView.visibility = View.VISIBLE
        } else {
            params.height = 0
            params.width = 0
            itemView.visibility = View.GONE
        }
        itemView.layoutParams = params
    }

    /**
     * Runs after every layout pass of the watched view's tree. For example, a measured height of
     * 300 pixels is capped to 240, while 200 is left alone.
     */
    class OnViewGlobalLayoutListener(private val view: View) :
        ViewTreeObserver.OnGlobalLayoutListener {
        companion object {
            private const val maxHeight = 240
        }

        override fun onGlobalLayout() {
            if (view.height > maxHeight) {
                view.layoutParams.height = maxHeight
            }
        }
    }

    companion object {
        /**
         * These values serve both as adapter positions and as view types.
         */
        private const val HISTORY_ITEM = 0
        private const val HOT_ITEM = 1
    }
}
