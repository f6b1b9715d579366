/*
 * Shows a bottom popup listing course packages in a wrapping flex grid, tracks which package is
 * chosen, shows its price, and hands the chosen item to a BuyCallback when the purchase button is
 * clicked. The init block inflates the layout, wires the adapter and click listener, and
 * preselects the first package. The selection lives in curPackageItem and curPackagePos; the
 * adapter's click callback writes them and the purchase handler reads the item. show dims the host
 * Activity window by animation, and the dismiss listener animates it back.
 */
package com.dalnetro.skradio.widget.popwindow

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.CorePackageListItem
import com.dalnetro.skradio.ui.okya.core.CorePackageChooseAdapter
import com.dalnetro.skradio.utils.NoDoubleClickListener
import com.dalnetro.skradio.utils.sp2px

/**
 * 核心课程购买时的，选择课程套餐组件
 */
class CoreOrderChooseView(
    private var context: Context,
    data: ArrayList<CorePackageListItem>,
    private var buyCallback: BuyCallback?
) : PopupWindow() {
    /**
     * Assigned once in init; every other view is looked up inside it.
     */
    private var cly_root: ConstraintLayout?
    private var rv_package: RecyclerView? = null
    private var tv_main_favour_actually: TextView? = null
    private var bt_main_favor_purchase: Button? = null
    private var iv_close: ImageView? = null
    /**
     * Package passed to buyCallback on purchase; starts as data[0] and then follows each adapter
     * click.
     */
    private var curPackageItem: CorePackageListItem? = null
    /**
     * Index paired with curPackageItem; both are updated together in the item click callback.
     */
    private var curPackagePos: Int = 0
    private lateinit var mAdapter: CorePackageChooseAdapter

    // 需在 init 之前初始化，否则设置点击监听时为 null
    private val mDoubleClickListener = object : NoDoubleClickListener() {
        override fun click(v: View) {
            when (v.id) {
                R.id.bt_main_favor_purchase -> {
                    // Both !! throw if the callback was passed as null or no item is held; init
                    // sets curPackageItem to data[0], so the second holds whenever data is
                    // non-empty.
                    buyCallback!!.buy(curPackageItem!!)
                }
                R.id.iv_close -> {
                    dismiss()
                }
            }
        }
    }

    init {
        cly_root =
            LayoutInflater.from(context)
                .inflate(R.layout.view_core_order_choose, null) as ConstraintLayout?

        if (cly_root != null) {
            rv_package = cly_root?.findViewById(R.id.rv_package)
            tv_main_favour_actually = cly_root?.findViewById(R.id.tv_main_favour_actually)
            bt_main_favor_purchase = cly_root?.findViewById(R.id.bt_main_favor_purchase)
            iv_close = cly_root?.findViewById(R.id.iv_close)
            iv_close?.setOnClickListener(mDoubleClickListener)
            bt_main_favor_purchase?.setOnClickListener(mDoubleClickListener)

            //包裹课程套餐列表
            val manager = FlexboxLayoutManager(context)
            // Rows wrap onto new lines and items stretch to the tallest in their line, so packages
            // flow as a grid.
            manager.flexDirection = FlexDirection.ROW
            manager.flexWrap = FlexWrap.WRAP
            manager.alignItems = AlignItems.STRETCH
            rv_package?.layoutManager = manager
            mAdapter = CorePackageChooseAdapter(context,data)
            // Highlights index 0 in the adapter to match curPackageItem = data[0] below, so the
            // shown and stored selections agree from the start.
            mAdapter.setCurChoosePos(0)
            mAdapter.setItemClickListener(object : CorePackageChooseAdapter.OnItemClickListener {
                override fun onClick(pos: Int) {
                    curPackagePos = pos
                    // pos indexes the same list given to the adapter, so the stored item and the
                    // price stay in step with the tapped row.
                    curPackageItem = data[pos]
                    updatePrice(data[pos].currentPrice)
                }
            })
            rv_package?.adapter = mAdapter

            // Reading data[0] means the list must be non-empty; an empty list throws
            // IndexOutOfBoundsException here.
            curPackageItem = data[0]
            updatePrice(data[0].currentPrice)
        }
        //弹窗设置
        this.contentView = cly_root
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(ColorDrawable(0x808080))
        // A dismiss from the close button, an outside touch or back ends here, animating the
        // window alpha from 0.5 back to 1.0.
        this.setOnDismissListener { setWindowAlpha(false) }
    }

    /**
     * 设置窗口背景颜色透明度
     *
     * @param open 开启或者恢复数值
     */
    private fun setWindowAlpha(open: Boolean) {
        // The cast throws ClassCastException unless the constructor's Context is an Activity.
        val window = (context as Activity).window
        val lp = window.attributes
        window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        val animator = if (open) ValueAnimator.ofFloat(1.0f, 0.5f) else ValueAnimator.ofFloat(
            0.5f, 1.0f
        )
        animator.duration = 400
        // Each frame writes the animated value into the same LayoutParams object and assigns it
        // again, since the window applies changes only when attributes are set.
        animator.addUpdateListener { animation ->
            lp.alpha = animation.animatedValue as Float
            window.attributes = lp
        }
        animator.start()
    }

    fun show(view: View) {
        setWindowAlpha(true)
        // Anchored to the bottom centre of the window holding view, with zero offsets.
        this.showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    private fun updatePrice(price: Int) {
        // Price is in hundredths: 1999 gives 19.99f, shown as ¥19.99, while 1000 gives ¥10.0
        // because a Float keeps one decimal in its string form.
        val priceStr = "¥${(price / 100.0f)}"
        val span = SpannableString(priceStr)
        // Only index 0, the ¥ sign, gets the smaller size; AbsoluteSizeSpan takes pixels, supplied
        // by sp2px(12f), and the digits keep the TextView's own size.
        span.setSpan(
            AbsoluteSizeSpan(sp2px(12f)),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_main_favour_actually?.text = span
    }

    interface BuyCallback {
        fun buy(curPackageItem: CorePackageListItem)
    }

}
