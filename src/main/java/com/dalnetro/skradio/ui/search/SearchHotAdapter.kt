/*
 * Shows a ranked list of hot search words, with each row showing a 1-based rank, a tag image
 * chosen by rank, and the keyword. Data arrives through addAll, which appends, or refresh, which
 * replaces. Both redraw the whole list. Tapping a row passes its keyword to SearchActivity.search,
 * so the context must be that activity.
 */
package com.dalnetro.skradio.ui.search

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.HotSearchWord
import com.dalnetro.skradio.utils.getDrawableRes

class SearchHotAdapter(
    var context: Context
) : RecyclerView.Adapter<SearchHotAdapter.ViewHolder>() {

    private var mData: ArrayList<HotSearchWord> = ArrayList()
    /**
     * Empties the list without notifying, so the screen updates only after a later addAll or
     * refresh.
     */
    fun clear() {
        mData.clear()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun addAll(data: ArrayList<HotSearchWord>) {
        // Appends, so calling this twice with the same list shows every word twice.
        mData.addAll(data)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh(data: ArrayList<HotSearchWord>) {
        // Clearing first makes this a full replacement.
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater
                .from(context)
                .inflate(R.layout.item_search_hot_item, parent, false)
        )
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.bind(item, position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val iv_tag_bg: AppCompatImageView = view.findViewById(R.id.iv_tag_bg)
        private val tv_brand: AppCompatTextView = view.findViewById(R.id.tv_brand)
        private val tv_word: AppCompatTextView = view.findViewById(R.id.tv_word)
        fun bind(data: HotSearchWord, position: Int) {
            // Only the first three positions get distinct tag images. For example, position 4 uses
            // the shared tag and shows rank 5.
            when (position) {
                0 -> {
                    iv_tag_bg.setImageDrawable(getDrawableRes(R.drawable.ic_brand_tag_1))
                }
                1 -> {
                    iv_tag_bg.setImageDrawable(getDrawableRes(R.drawable.ic_brand_tag_2))
                }
                2 -> {
                    iv_tag_bg.setImageDrawable(getDrawableRes(R.drawable.ic_brand_tag_3))
                }
                else -> {
                    iv_tag_bg.setImageDrawable(getDrawableRes(R.drawable.ic_brand_tag_else))
                }
            }
            // Rank is the position plus one, so the first row reads 1.
            tv_brand.text = (position + 1).toString()
            tv_word.text = data.keyword.toString()
            // Each bind sets a new listener capturing this row's word, so a recycled view searches
            // its current word.
            itemView.setOnClickListener {
                (context as SearchActivity).search(data.keyword)
            }
        }
    }
}
