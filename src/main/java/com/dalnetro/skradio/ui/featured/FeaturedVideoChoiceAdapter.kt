/*
 * Lists the episodes of one video as selectable rows. bind shows each title and marks the row at
 * curChoosePos as selected. When the adapter's vipState is 1, bind also tags each episode as free
 * or VIP. A tap only reports its position to the registered OnItemClickListener. The highlight
 * moves only when setCurChoosePos is called, which stores the choice and rebinds every row.
 */
package com.dalnetro.skradio.ui.featured

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.VideoDetail
import com.dalnetro.skradio.widget.EnTextView

class FeaturedVideoChoiceAdapter(var context: Context,
                                 var mData: ArrayList<VideoDetail>,
                                 var vipState: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 means no row is selected, because no position equals it.
     */
    private var curChoosePos = -1

    private var mItemClickListener:OnItemClickListener? = null

    fun refresh(data: ArrayList<VideoDetail>) {
        // The copy is taken first because data may be mData itself. Clearing mData before copying
        // would then leave both lists empty. mData is the list passed to the constructor, so the
        // caller's list is changed in place too.
        val newData = ArrayList(data)
        mData.clear()
        mData.addAll(newData)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_choice, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(mData[position], position)
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mItemClickListener = listener
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var cly_root: ConstraintLayout = view.findViewById(R.id.cly_root)
        var tv_title: EnTextView = view.findViewById(R.id.tv_title)
        var iv_tag: AppCompatImageView = view.findViewById(R.id.iv_tag)

        fun bind(data: VideoDetail, position: Int) {
            tv_title.text = data.title
            if (curChoosePos == position) {
                cly_root.isSelected = true
            } else {
                cly_root.isSelected = false
            }

            if (vipState == 1) {
                // experienceState 1 marks a free episode. A null or any other value gets the VIP
                // tag.
                if (data.experienceState != null && data.experienceState == 1) {
                    Glide.with(context).load(R.drawable.ic_video_free_tag).into(iv_tag)
                } else {
                    Glide.with(context).load(R.drawable.ic_music_vip_tag).into(iv_tag)
                }
            } else {
                iv_tag.visibility = View.GONE
            }

            cly_root.setOnClickListener {
                // position is the value given to this bind. Every data change here calls
                // notifyDataSetChanged, so rows are rebound and the captured value follows the
                // current list.
                mItemClickListener?.onClick(position)
            }
        }

    }

    interface OnItemClickListener {
        fun onClick(pos: Int)
    }


    /**
     * Rebinding all rows also clears the selected state of the row that was chosen before.
     */
    fun setCurChoosePos(position: Int) {
        curChoosePos = position
        notifyDataSetChanged()
    }

}
