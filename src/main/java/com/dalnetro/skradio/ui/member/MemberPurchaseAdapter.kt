/*
 * Shows purchasable VipManage plans as a single-choice list in which the item at curChoosePos is
 * drawn as selected. Data arrives through refresh or addAll. The host can preset the choice with
 * setCurChoosePos and receive picks through an OnItemClickListener. Tapping a different item
 * stores its position, redraws the whole list so the old and new items swap selected state, and
 * then reports the position and plan to the listener.
 */
package com.dalnetro.skradio.ui.member

import android.content.Context
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.VipManage
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.sp2px
import com.dalnetro.skradio.widget.EnTextView

// 会员购买页套餐列表适配器
class MemberPurchaseAdapter(context: Context) :
    RecyclerView.Adapter<MemberPurchaseAdapter.ViewHolder>() {

    private var mData = ArrayList<VipManage>()
    /**
     * Optional; when it is null, taps still move the selection but nothing is reported.
     */
    private var mItemClickListener: OnItemClickListener? = null

    var context: Context = context

    /**
     * Starts at 0, so the first plan is highlighted before any tap. Neither refresh nor addAll
     * resets it, and a value that matches no position leaves no item highlighted.
     */
    private var curChoosePos = 0

    // 清空数据列表
    fun clear() {
        mData.clear()
    }

    // 追加一批数据并刷新
    fun addAll(data: ArrayList<VipManage>) {
        mData.addAll(data)
        notifyDataSetChanged()
    }

    // 清空旧数据，用新数据替换并刷新
    fun refresh(data: ArrayList<VipManage>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    // 创建列表项 ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_member_purchase, parent, false)
        )
    }

    // 返回会员套餐列表项数量
    override fun getItemCount() = mData.size

    // 绑定会员套餐数据到列表项
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(mData[position], position)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The whole row is both the tap target and a carrier of the selected state.
         */
        val cly_root = view

        private val tv_origin_price = view.findViewById<EnTextView>(R.id.tv_origin_price)
        val tv_cur_price = view.findViewById<EnTextView>(R.id.tv_cur_price)
        val tv_duration = view.findViewById<EnTextView>(R.id.tv_duration)

        // 绑定单个会员套餐数据，当前选中项高亮，点击未选中项时切换选中并回调监听
        fun bind(data: VipManage, position: Int) {
            val originPricePaint = tv_origin_price.paint
            // Assigning flags replaces any flags the paint already had, leaving only
            // strike-through and anti-aliasing, so the original price is always shown crossed out.
            originPricePaint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

            // Both prices are divided by 100 before being shown as 元 amounts.
            tv_origin_price.text = "原价" + data.originalPrice / 100 + "元"

            val ssb = SpannableString((data.currentPrice / 100).toString() + "元")
            // Only the last character, the appended 元, is set to 12sp. For "30元" the span covers
            // index 2 to 3, and the digits keep the view's own size.
            ssb.setSpan(
                AbsoluteSizeSpan(sp2px(12f)),
                ssb.length - 1,
                ssb.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            tv_cur_price.text = ssb

            tv_duration.text = data.title

            val chosen = curChoosePos == position
            // NotDoElse 跳过 elseLet 分支，DoElse 执行 elseLet 分支
            val e: Else = if (chosen) {
                cly_root.isSelected = true
                tv_cur_price.isSelected = true
                tv_duration.isSelected = true
                NotDoElse(chosen)
            } else {
                DoElse(chosen)
            }
            e.elseLet {
                cly_root.isSelected = false
                tv_cur_price.isSelected = false
                tv_duration.isSelected = false
            }

            cly_root.setOnClickListener {
                // Tapping the already chosen item does nothing. notifyDataSetChanged runs before
                // the callback, so every row rebinds against the new curChoosePos, and each
                // listener captures its current position again.
                if (curChoosePos != position) {
                    curChoosePos = position
                    notifyDataSetChanged()

                    mItemClickListener?.onClick(position, data)
                }
            }
        }
    }

    // 设置 item 点击监听
    fun setItemClickListener(listener: OnItemClickListener) {
        mItemClickListener = listener
    }

    // 设置当前选中套餐位置并刷新列表
    fun setCurChoosePos(position: Int) {
        // Changes only the highlight; the item listener is not called.
        curChoosePos = position
        notifyDataSetChanged()
    }

    // 会员套餐项点击回调，返回位置和会员套餐对象
    interface OnItemClickListener {
        fun onClick(pos: Int, vip: VipManage)
    }

}
