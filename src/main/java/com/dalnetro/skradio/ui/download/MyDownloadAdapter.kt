/*
 * Lists DownloadMusic records in a RecyclerView, each row showing the title and the music menu
 * title. A single private list backs the adapter; refresh swaps its contents, addAll extends it,
 * and removeData takes out one row with the remove animation.
 */
package com.dalnetro.skradio.ui.download

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.db.DownloadMusic

//我的下载
class MyDownloadAdapter(var context:Context) : RecyclerView.Adapter<MyDownloadAdapter.ViewHolder>(){

    /**
     * Rows are bound straight from this list by index, so it and the RecyclerView stay in step
     * only through the notify calls below.
     */
    private var mData: ArrayList<DownloadMusic> = ArrayList()

    fun clear() {
        mData.clear()
    }

    /**
     * Clears and refills in one step, then redraws the whole list once.
     */
    fun refresh(data: ArrayList<DownloadMusic>) {
        clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun addAll(data: ArrayList<DownloadMusic>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }
    /**
     * 创建视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates item_my_collect, so ViewHolder expects tv_title and tv_category in that layout.
        val view= LayoutInflater.from(context).inflate(R.layout.item_my_collect,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData[position])
    }
    inner class ViewHolder (view: View): RecyclerView.ViewHolder(view){

        private val tv_title: AppCompatTextView = view.findViewById(R.id.tv_title)
        private val tv_category: AppCompatTextView = view.findViewById(R.id.tv_category)

        fun bind(data:DownloadMusic) {
            tv_title.text = data.title
            // The category line comes from musicMenuTitle on the downloaded record.
            tv_category.text = data.musicMenuTitle
        }
    }
    /**
     * 删除对应坐标的item
     */
    fun removeData(position: Int) {
        // Removal happens before notifyItemRemoved so getItemCount already reports one less; rows
        // after the position shift up by one.
        mData.removeAt(position)
        //删除动画
        notifyItemRemoved(position)
    }
}
