/*
 * RecyclerView adapter that shows `CategoryMenu` items as cards. Each card has a rounded cover
 * image, a title, a subtitle and an optional VIP tag, and tapping the card opens
 * `QtzMusicDetailActivity` for that item. The adapter keeps its own list in `mData`. `addAll`
 * appends to it and `refresh` replaces it, and both then redraw every row. `clear` empties the
 * list without notifying, so the rows on screen change only after the next `addAll` or `refresh`.
 */
package com.dalnetro.skradio.ui.qtz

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

class QtzMusicAdapter(var context: Context) : RecyclerView.Adapter<QtzMusicAdapter.ViewHolder>() {

    private var mData: ArrayList<CategoryMenu> = ArrayList()

    /**
     * 清空数据
     */
    fun clear(
    ) {
        // Sends no change notification; callers are expected to follow with a notifying call.
        mData.clear()
    }

    /**
     *  添加数据
     */
    fun addAll(
        data: ArrayList<CategoryMenu>
    ) {
        mData.addAll(data)
        // Calls a full data change instead of a ranged insert, so every visible row is rebound.
        notifyDataSetChanged()
    }

    /**
     * 刷新数据
     */
    fun refresh(
        data: ArrayList<CategoryMenu>
    ) {
        // Replaces the contents in place; the list object held by the adapter stays the same.
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_index_qtz_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions map one-to-one onto `mData` indexes, since `getItemCount` returns
        // `mData.size`.
        holder.bind(mData[position])
    }


    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {

        private val iv_cover: AppCompatImageView = view.findViewById(R.id.iv_cover)
        private val tv_title: EnTextView = view.findViewById(R.id.tv_title)
        private val tv_sub_title: AppCompatTextView = view.findViewById(R.id.tv_sub_title)
        private val cv_content: CardView = view.findViewById(R.id.cv_content)
        private val iv_vip_tag: AppCompatImageView = view.findViewById(R.id.iv_vip_tag)

        fun bind(
            data: CategoryMenu
        ) {
            //封面
            context.let {
                Glide.with(it)
                    .load(data.coverUrl)
                    .apply(RequestOptions.bitmapTransform(RoundedCorners(dp2px(10f))))
                    .into(iv_cover)
            }

            tv_title.text = data.title

            tv_sub_title.text = data.subTitle

            // Only a `vipState` of exactly 1 shows the tag; any other value hides it and frees its
            // space (GONE, not INVISIBLE).
            iv_vip_tag.visibility = if (data.vipState == 1) View.VISIBLE else View.GONE

            cv_content.setOnClickListener {
                // The item captured here is the one bound at bind time, so a recycled holder opens
                // its current item. It is started from the adapter's context, not from the view's.
                context.startActivity(Intent(context, QtzMusicDetailActivity::class.java).apply {
                    // The detail screen reads it under the key "categoryMenu".
                    putExtra("categoryMenu", data)
                })
            }

        }
    }
}
