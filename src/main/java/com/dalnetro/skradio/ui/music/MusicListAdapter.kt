/*
 * Shows a list of CategoryMenu items as cards with a cover, title, subtitle and a tag that appears
 * only for VIP items. Callers fill the backing list through addAll or refresh, and the
 * RecyclerView reads it through getItemCount and onBindViewHolder. Tapping a card opens
 * MusicListDetailActivity and passes that card's item in the intent.
 */
package com.dalnetro.skradio.ui.music

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.CategoryMenu
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.widget.EnTextView

class MusicListAdapter(context: Context) : RecyclerView.Adapter<MusicListAdapter.ViewHolder>() {

    var context: Context = context
    private val mData = ArrayList<CategoryMenu>()

    /**
     * Unlike addAll and refresh, this does not notify the RecyclerView, so old rows stay on screen
     * until a later notify.
     */
    fun clear() = mData.clear()
    /**
     * Appends after the current items, so calling it twice with the same list shows each item
     * twice.
     */
    fun addAll(data: ArrayList<CategoryMenu>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun refresh(data: ArrayList<CategoryMenu>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the view to the parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_index_music_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData[position])
    }

    /**
     * Inner so bind can use the adapter's context for Glide and for starting the activity.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val iv_cover = view.findViewById<AppCompatImageView>(R.id.iv_cover)
        private val tv_title = view.findViewById<EnTextView>(R.id.tv_title)
        private val tv_sub_title = view.findViewById<AppCompatTextView>(R.id.tv_sub_title)
        private val cv_content = view.findViewById<CardView>(R.id.cv_content)
        private val iv_vip_tag = view.findViewById<AppCompatImageView>(R.id.iv_vip_tag)

        fun bind(data: CategoryMenu) {
            // Covers are clipped to 10dp rounded corners.
            Glide.with(context).load(data.coverUrl).apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(10f)))).into(iv_cover)
            tv_title.text = data.title
            tv_sub_title.text = data.subTitle
            // Only vipState 1 shows the tag; any other value hides it, which also resets a
            // recycled holder.
            iv_vip_tag.visibility = if (data.vipState == 1) View.VISIBLE else View.GONE
            // The listener is set again on each bind, so it always carries the item now bound to
            // this card.
            cv_content.setOnClickListener {
                val intent = Intent(context, MusicListDetailActivity::class.java)
                intent.putExtra("categoryMenu", data)
                context.startActivity(intent)
            }
        }
    }
}
