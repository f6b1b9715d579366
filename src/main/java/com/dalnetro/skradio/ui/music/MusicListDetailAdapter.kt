/*
 * Feeds a RecyclerView with music detail rows from its own list, which clear, addAll and refresh
 * change before each call to notifyDataSetChanged. Each bound row shows the item's title, the
 * adapter-wide title text as its category, and a tag image chosen from vipState and the item's
 * experienceState. A row click passes the bound position to the listener set through
 * setItemClickListener, if there is one.
 */
package com.dalnetro.skradio.ui.music

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.MusicDetailRes

/**
 * vipState and title apply to every row, and a change to either shows only on rows that are bound
 * again.
 */
class MusicListDetailAdapter(
    var context: Context,
    var vipState: Int,
    var title: String
) :
    RecyclerView.Adapter<MusicListDetailAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onClick(pos: Int)
    }

    /**
     * addAll and refresh copy elements into this list, so later changes to the caller's list do
     * not reach the adapter.
     */
    private val mData = ArrayList<MusicDetailRes>()
    private var mItemClickListener: OnItemClickListener? = null

    /**
     * Notifies the view, so the list does not lag behind the data.
     */
    fun clear() {
        mData.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing rows rather than replacing them, so 10 rows plus a page of 10
     * gives 20.
     */
    fun addAll(data: ArrayList<MusicDetailRes>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun refresh(data: ArrayList<MusicDetailRes>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_music_list_detail, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData[position],position)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mItemClickListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rly_root: RelativeLayout = itemView.findViewById(R.id.rly_root)
        val iv_tag: AppCompatImageView = itemView.findViewById(R.id.iv_tag)
        private val tv_title: AppCompatTextView = itemView.findViewById(R.id.tv_title)
        private val tv_category: AppCompatTextView = itemView.findViewById(R.id.tv_category)
        fun bind(data: MusicDetailRes,position: Int) {
            if (vipState == 1) {//有vip
                iv_tag.visibility = View.VISIBLE
                // With vipState 1, an experienceState of 1 loads the free tag and any other value
                // loads the vip tag.
                if (data.experienceState == 1) {
                    Glide.with(context).load(R.drawable.ic_music_free_tag).into(iv_tag)
                } else {
                    Glide.with(context).load(R.drawable.ic_music_vip_tag).into(iv_tag)
                }
            } else {//没vip
                // Without vip no tag is shown at all; the vip branch above makes it visible again.
                iv_tag.visibility = View.GONE
            }
            tv_title.text = data.title
            tv_category.text = title
            // The position is captured when the row is bound, and with no listener set the click
            // is ignored.
            rly_root.setOnClickListener {
                mItemClickListener?.onClick(position)
            }
        }
    }
}
