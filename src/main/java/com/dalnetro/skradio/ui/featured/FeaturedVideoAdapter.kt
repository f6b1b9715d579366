/*
 * Shows video albums as cards. The owner fills the adapter's own list through refresh or addAll,
 * RecyclerView inflates one item view per row, and bind copies an album's cover, titles and VIP
 * flag into that view. Tapping a card starts VideoPlayerActivity for that album.
 */
package com.dalnetro.skradio.ui.featured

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
import com.dalnetro.skradio.data.VideoAlbum
import com.dalnetro.skradio.utils.dp2px
import com.dalnetro.skradio.widget.EnTextView

class FeaturedVideoAdapter(var context: Context) : RecyclerView.Adapter<FeaturedVideoAdapter.ViewHolder>() {

    /**
     * Backing list owned by the adapter. The lists given to addAll and refresh are copied into it,
     * so later changes to those lists do not show here.
     */
    private var mData = ArrayList<VideoAlbum>()

    fun clear() {
        mData.clear()
    }

    /**
     * Appends after the current items, so calling it twice with the same list shows each album
     * twice. Use refresh to replace the items.
     */
    fun addAll(data: ArrayList<VideoAlbum>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun refresh(data: ArrayList<VideoAlbum>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_index_video_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData[position])
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val iv_cover: AppCompatImageView = view.findViewById(R.id.iv_cover)
        private val tv_title: EnTextView = view.findViewById(R.id.tv_title)
        private val tv_sub_title: AppCompatTextView = view.findViewById(R.id.tv_sub_title)
        private val cv_content: CardView = view.findViewById(R.id.cv_content)
        private val iv_vip_tag: AppCompatImageView = view.findViewById(R.id.iv_vip_tag)

        fun bind(data: VideoAlbum) {
            // The corner radius is dp2px(10f), applied as a bitmap transform, so the cover bitmap
            // itself is rounded before it reaches iv_cover.
            Glide.with(context).load(data.coverUrl)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(10f))))
                    .into(iv_cover)
            tv_title.text = data.title
            tv_sub_title.text = data.subTitle

            // Both branches set visibility because holders are recycled. A row first bound to a
            // VIP album must hide the tag when it is rebound to any other album. Only vipState 1
            // shows the tag.
            if (data.vipState == 1) {
                iv_vip_tag.visibility = View.VISIBLE
            } else {
                iv_vip_tag.visibility = View.GONE
            }
            // The listener is replaced on each bind, so it always captures the album the row shows
            // now. The player gets that album's id, vipState and title under these keys.
            cv_content.setOnClickListener {
                val intent = Intent(context, VideoPlayerActivity::class.java)
                intent.putExtra("videoAlbumId", data.videoAlbumId)
                intent.putExtra("vipState", data.vipState)
                intent.putExtra("title", data.title)
                context.startActivity(intent)
            }
        }
    }

}
