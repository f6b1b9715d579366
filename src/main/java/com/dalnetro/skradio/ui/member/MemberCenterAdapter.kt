/*
 * Shows a list of Vip benefit cards, each with a title, a validity in days and a claim control.
 * The caller supplies data through refresh, addAll or clear, and each of these redraws the whole
 * list. onBindViewHolder then passes each item and its position to ViewHolder.bind. Items with
 * userVipState 1 get a gray card and a disabled claim control. Other items alternate red and
 * purple backgrounds by position, and tapping them sends the item's munique to
 * MemberCenterActivity.saveUserVip.
 */
package com.dalnetro.skradio.ui.member

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.Vip
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getDrawableRes
import com.dalnetro.skradio.widget.EnTextView

// 会员中心权益列表适配器
class MemberCenterAdapter(context: Context) :
    RecyclerView.Adapter<MemberCenterAdapter.ViewHolder>() {

    /**
     * Owned by the adapter; addAll and refresh copy the given elements into it, so later edits to
     * the caller's list only show after another refresh.
     */
    private var mData = ArrayList<Vip>()

    /**
     * Holders use this context to inflate rows, and a claim tap casts it to MemberCenterActivity,
     * so the adapter must be built with that activity.
     */
    var context: Context = context

    // 清空数据列表
    fun clear() {
        // Empties the list and notifies the view right away.
        mData.clear()
        notifyDataSetChanged()
    }

    // 追加一批数据并刷新
    fun addAll(data: ArrayList<Vip>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    // 清空旧数据，用新数据替换并刷新
    fun refresh(data: ArrayList<Vip>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    // 创建列表项 ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_member_center, parent, false)
        )
    }

    // 返回会员权益列表项数量
    override fun getItemCount() = mData.size

    // 绑定会员权益数据到列表项
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData[position], position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_bg = view.findViewById<AppCompatImageView>(R.id.iv_bg)

        private val tv_title = view.findViewById<EnTextView>(R.id.tv_title)
        private val tv_duration = view.findViewById<EnTextView>(R.id.tv_duration)

        val tv_get = view.findViewById<EnTextView>(R.id.tv_get)
        val iv_get = view.findViewById<AppCompatImageView>(R.id.iv_get)

        // 绑定单个会员权益卡片数据，userVipState==1 表示已领取，置灰并禁用领取按钮；否则按位置交替背景并可领取
        fun bind(data: Vip, position: Int) {
            val received = data.userVipState == 1
            // NotDoElse 跳过 elseLet 分支，DoElse 执行 elseLet 分支
            val e: Else = if (received) {
                iv_bg.setImageDrawable(getDrawableRes(R.drawable.bg_member_card_gray))

                tv_get.text = "已领取"

                iv_get.isEnabled = false
                NotDoElse(received)
            } else {
                DoElse(received)
            }
            // For unclaimed items, this block sets back every view the received branch changes
            // (background, label and enabled state) and adds the claim listener, so a recycled
            // holder is restored.
            e.elseLet {
                // Even positions get red and odd positions get purple, so positions 0 and 2 are
                // red and positions 1 and 3 are purple.
                when (position % 2) {
                    0 -> {
                        iv_bg.setImageDrawable(getDrawableRes(R.drawable.bg_member_card_red))
                    }
                    else -> {
                        iv_bg.setImageDrawable(getDrawableRes(R.drawable.bg_member_card_purple))
                    }
                }

                tv_get.text = "领取"

                iv_get.isEnabled = true

                // The tap sends only the item's munique; if the context is not
                // MemberCenterActivity, the cast throws ClassCastException.
                iv_get.setOnClickListener {
                    (context as MemberCenterActivity).saveUserVip(data.munique)
                }
            }


            // Title and duration are set for every item whatever its claim state; for example,
            // availableDays 30 shows as 时效：30 天.
            tv_title.text = data.title

            tv_duration.text = "时效：" + data.availableDays + " 天"
        }
    }

}
