/*
 * Shows the user's collected Music items as a RecyclerView list, one row per item with its title
 * and menu title. The adapter owns a single mutable list; refresh replaces it, addAll appends to
 * it, and removeData drops one row with an animation.
 */
package com.dalnetro.skradio.ui.collect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.Music

//我的收藏
class MyCollectAdapter(var context:Context) : RecyclerView.Adapter<MyCollectAdapter.ViewHolder>(){

    /**
     * The only data source: getItemCount and onBindViewHolder read it by position, so every change
     * here needs a matching notify call.
     */
    private var mData: ArrayList<Music> = ArrayList()

    /**
     * Empties the list but tells the RecyclerView nothing; refresh sends notifyDataSetChanged
     * afterwards.
     */
    fun clear() {
        mData.clear()
    }

    /**
     * Replaces rather than appends: 5 rows, then refresh with 3 items, gives 3 rows.
     */
    fun refresh(data: ArrayList<Music>) {
        clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun addAll(data: ArrayList<Music>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }
    /**
     * 创建视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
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

        fun bind(data:Music) {
            tv_title.text = data.title
            tv_category.text = data.menuTitle
        }
    }
    /**
     * 删除对应坐标的item
     */
    fun removeData(position: Int) {
        // Position must be within 0 until size, or removeAt throws IndexOutOfBoundsException.
        mData.removeAt(position)
        //删除动画
        notifyItemRemoved(position)
    }
}
