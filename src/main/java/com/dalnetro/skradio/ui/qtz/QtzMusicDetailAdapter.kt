/*
 * Backs a RecyclerView list of MusicDetailRes rows. addAll and refresh fill the private list and
 * notify the view, onCreateViewHolder inflates item_qtz_music_detail, and onBindViewHolder hands
 * each entry to ViewHolder.bind. Each row shows the entry's title, the adapter-wide title as its
 * category, and a tag chosen from vipState and the entry's experienceState. Row taps go to the
 * listener set through setItemClickListener, along with the bound position.
 */
package com.dalnetro.skradio.ui.qtz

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
import com.dalnetro.skradio.utils.trueLet

/**
 * context is used for inflating layouts and loading Glide images, while vipState and title are
 * shared by every row rather than read from each entry.
 */
class QtzMusicDetailAdapter(
    var context: Context,
    var vipState: Int,
    var title: String
) :
    RecyclerView.Adapter<QtzMusicDetailAdapter.ViewHolder>() {

    //加入回调接口,部分参数可以自定义
    interface OnItemClickListener {
        fun onClick(pos: Int)
    }

    private var mItemClickListener: OnItemClickListener? = null
    /**
     * This is the single store read by getItemCount and onBindViewHolder, and adapter positions
     * index straight into it.
     */
    private val mData = ArrayList<MusicDetailRes>()

    /**
     * 清除所有数据
     */
    fun clear() {
        // This only empties the list and does not notify the view, so the rows are redrawn by a
        // later addAll or refresh.
        mData.clear()
    }

    /**
     * New entries are appended after the existing rows, so passing the same data twice shows every
     * entry twice, whereas refresh replaces the list.
     */
    fun addAll(data: ArrayList<MusicDetailRes>) {
        mData.addAll(data)
        this.notifyDataSetChanged()
    }

    fun refresh(data: ArrayList<MusicDetailRes>) {
        mData.clear()
        mData.addAll(data)
        this.notifyDataSetChanged()
    }

    //创建Item
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_qtz_music_detail, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData[position], position)
    }

    //加入自定义的监听事件
    fun setItemClickListener(listener: OnItemClickListener) {
        this.mItemClickListener = listener
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val rly_root: RelativeLayout = view.findViewById(R.id.rly_root)
        val iv_tag: AppCompatImageView = view.findViewById(R.id.iv_tag)
        private val tv_title: AppCompatTextView = view.findViewById(R.id.tv_title)
        private val tv_category: AppCompatTextView = view.findViewById(R.id.tv_category)

        /**
         * With vipState 1, an entry with experienceState 1 loads ic_music_free_tag and one with
         * experienceState 0 loads ic_music_vip_tag. With vipState 0 the tag is set to GONE
         * whatever the entry holds.
         */
        fun bind(data: MusicDetailRes, position: Int) {
            //会员状态下按体验状态显示标签,否则隐藏标签
            (vipState == 1).trueLet {
                (data.experienceState == 1).trueLet {
                    Glide.with(context).load(R.drawable.ic_music_free_tag).into(iv_tag)

                }.elseLet {
                    Glide.with(context).load(R.drawable.ic_music_vip_tag).into(iv_tag)
                }
            }.elseLet {
                iv_tag.visibility = View.GONE
            }

            tv_title.text = data.title
            tv_category.text = title

            //点击Item
            rly_root.setOnClickListener {
                // The tap reports the position passed in at bind time, and if no listener has been
                // set it does nothing.
                mItemClickListener?.onClick(position)
            }
        }
    }
}
