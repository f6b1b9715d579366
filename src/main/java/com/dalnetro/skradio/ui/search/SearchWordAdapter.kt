/*
 * Lists UserSearchWord entries as tappable labels and runs a search with the full word when one is
 * tapped. The list is changed through clear, addAll and refresh. Of these, only addAll and refresh
 * notify the RecyclerView.
 */
package com.dalnetro.skradio.ui.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.UserSearchWord

import java.util.ArrayList

class SearchWordAdapter(context: Context) :RecyclerView.Adapter<SearchWordAdapter.ViewHolder>() {
    /**
     * Used both to inflate rows and, on click, cast to SearchActivity. It must be a
     * SearchActivity, or a tap throws ClassCastException.
     */
    var context: Context = context
    private val mData = arrayListOf<UserSearchWord>()

    fun clear() {
        // Does not notify, so the visible rows change only after a later notifying call such as
        // addAll.
        mData.clear()
    }

    fun addAll(data:ArrayList<UserSearchWord>){
        mData.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Replaces the whole list with a single full redraw.
     */
    fun refresh(data: ArrayList<UserSearchWord>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_search_word,
                parent,
                false
            )
        )
    }

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mData[position]
        holder.bind(bean)
    }

    /**
     * Declared inner so that bind can reach the adapter's context.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tv_word: AppCompatTextView = view.findViewById(R.id.tv_word)
        fun bind(data: UserSearchWord) {
            // Words longer than six characters are shortened with an ellipsis
            tv_word.text = if(data.word.length > 6){
                "${data.word.substring(0,6)}..."
            }else{
                // A word of exactly six characters takes this branch and shows whole. Seven
                // characters would show the first six plus "...".
                data.word
            }
            // The click searches with the full word, not the shortened label.
            tv_word.setOnClickListener {
                (context as SearchActivity).search(data.word)
            }
        }
    }
}
