/*
 * Shows course package names in a RecyclerView as a single-choice list where only the row at
 * curChoosePos is highlighted. Tapping a different row moves curChoosePos, redraws every row
 * through notifyDataSetChanged and then reports the new index to the registered
 * OnItemClickListener. setCurChoosePos changes the choice from outside without calling the
 * listener.
 */
package com.dalnetro.skradio.ui.okya.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.CorePackageListItem
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse

/**
 * 课程包选择器Adapter
 * */
class CorePackageChooseAdapter(
    var context: Context,
    var mData: ArrayList<CorePackageListItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copies the new items into the adapter's own list instead of swapping the reference.
     * curChoosePos is kept, so the same index stays highlighted, and if it is now past the end no
     * row is highlighted.
     */
    fun refresh(data: ArrayList<CorePackageListItem>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_core_package_choose, parent, false))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only this inner ViewHolder.
        holder as ViewHolder
        holder.bind(mData[position], position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tv_package_name: AppCompatTextView = view.findViewById(R.id.tv_package_name)
        fun bind(data: CorePackageListItem, position: Int) {
            tv_package_name.text = data.coursePackageName
            val isChosen = curChoosePos == position
            // 当前选中项高亮，其余项取消选中
            val chooseElse: Else = if (isChosen) {
                tv_package_name.isSelected = true
                NotDoElse(isChosen)
            } else {
                DoElse(isChosen)
            }
            // Holders are reused across positions, so the selected state has to be cleared
            // explicitly for rows that are not chosen. That clearing sits in the elseLet block of
            // the Else built above.
            chooseElse.elseLet {
                tv_package_name.isSelected = false
            }
            tv_package_name.setOnClickListener {
                // Tapping the row that is already chosen does nothing. Otherwise the whole list is
                // redrawn, so the old row loses its highlight before the listener is told.
                if (curChoosePos != position) {
                    curChoosePos = position
                    notifyDataSetChanged()
                    mItemClickListener?.onClick(position)
                }
            }
        }
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        mItemClickListener = listener
    }

    private var mItemClickListener: OnItemClickListener? = null
    /**
     * Starts at 0, so the first row is highlighted until another one is chosen.
     */
    private var curChoosePos = 0
    fun setCurChoosePos(position: Int) {
        this.curChoosePos = position
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        fun onClick(pos: Int)
    }

}
