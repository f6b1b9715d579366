/*
 * Shows a row of category tags in which one position, curChoosePos, is marked by a larger image.
 * Clicking a different tag stores its position and redraws every row so the old and new selections
 * resize. It then reports the position and categoryUnique to the listener. refresh swaps the
 * contents but leaves curChoosePos unchanged.
 */
package com.dalnetro.skradio.ui.okya.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.CoreCategoryListItem
import com.dalnetro.skradio.utils.setViewSize

/**
 * mData is the caller's own list, so refresh clears and refills that same list.
 */
class CoreCategoryTagAdapter(var context: Context, var mData: ArrayList<CoreCategoryListItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemClickListener {
        fun onClick(pos: Int, categoryUnique: String)
    }

    /**
     * This is a zero-based row index, and while the list is empty it matches no row.
     */
    var curChoosePos = 0//默认选择第一个分类
    private var mItemClickListener: OnItemClickListener? = null

    fun refresh(data: ArrayList<CoreCategoryListItem>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_core_category_tag, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(mData[position], position)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mItemClickListener = listener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_category = itemView.findViewById<AppCompatTextView>(R.id.tv_category)
        var iv_category = itemView.findViewById<AppCompatImageView>(R.id.iv_category)
        fun bind(data: CoreCategoryListItem, position: Int) {
            // The chosen tag gets 62 by 62 and the rest get 44 by 44, so choosing position 2
            // shrinks the old position 0 back to 44.
            if (curChoosePos == position) {
                iv_category.setViewSize(62F, 62F)
            } else {
                iv_category.setViewSize(44F, 44F)
            }
            // When coverUrl fails to load, the ic_baby_course_big drawable is shown instead.
            Glide.with(context)
                .load(data.coverUrl)
                .error(R.drawable.ic_baby_course_big)
                .into(iv_category)
            itemView.setOnClickListener {
                // Tapping the tag that is already chosen does nothing, so the listener fires only
                // when the choice changes.
                if (curChoosePos != position) {
                    curChoosePos = position
                    notifyDataSetChanged()
                    mItemClickListener?.onClick(position, data.categoryUnique)
                }
            }
            tv_category.text = data.title
        }
    }
}
