/*
 * Shows a bottom popup that confirms a course order with course name, package name, lesson count
 * and the amount to pay, with the currency sign drawn smaller. The purchase button calls
 * BuyCallback.buy only while the agreement checkbox is ticked, and otherwise shows a toast; the
 * close icon dismisses the popup. All shown values are fixed in init from the constructor
 * arguments. show dims the host Activity window by animation, and the dismiss listener animates it
 * back.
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
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.NoDoubleClickListener
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.sp2px

/**
 * 核心课程确认支付时的组件
 */
class CoreOrderPayView(
    private var context: Context,
    courseName: String,
    packageName: String,
    courseCount: Int,
    actuallyPaid: Int,
    private var buyCallback: BuyCallback?
) : PopupWindow() {
    /**
     * Assigned in init; every view below is found inside it, and each lookup is skipped while it
     * is null.
     */
    private var cly_root: ConstraintLayout?
    private var iv_order_close: ImageView? = null
    private var tv_course_name: TextView? = null
    private var tv_course_count: TextView? = null
    private var tv_actually_paid: TextView? = null
    private var tv_course_package: TextView? = null
    private var bt_purchase: Button? = null
    private var tv_agree_protocol: TextView? = null
    private var cb_agree: CheckBox? = null

    // 需在 init 之前初始化，否则设置点击监听时为 null
    private val mDoubleClickListener = object : NoDoubleClickListener() {
        override fun click(v: View) {
            when (v.id) {
                R.id.bt_purchase -> {
                    // cb_agree!! throws if the layout has no R.id.cb_agree; with a null
                    // buyCallback, a checked purchase does nothing.
                    if (cb_agree!!.isChecked) {
                        buyCallback?.buy()
                    } else {
                        // Without the tick, the purchase is refused and the user is prompted to
                        // accept the agreement.
                        shortToast("请勾选同意购买协议！")
                    }
                }
                R.id.iv_order_close -> {
                    dismiss()
                }
            }
        }
    }

    init {
        cly_root =
            LayoutInflater.from(context)
                .inflate(R.layout.view_core_order_pay, null) as ConstraintLayout?

        iv_order_close = cly_root?.findViewById(R.id.iv_order_close)
        tv_course_name = cly_root?.findViewById(R.id.tv_course_name)
        tv_course_count = cly_root?.findViewById(R.id.tv_course_count)
        tv_actually_paid = cly_root?.findViewById(R.id.tv_actually_paid)
        tv_course_package = cly_root?.findViewById(R.id.tv_course_package)
        bt_purchase = cly_root?.findViewById(R.id.bt_purchase)
        tv_agree_protocol = cly_root?.findViewById(R.id.tv_agree_protocol)
        cb_agree = cly_root?.findViewById(R.id.cb_agree)

        tv_course_name?.text = courseName
        tv_course_package?.text = packageName
        // The count is followed by the unit character 节, so 12 reads as 12节.
        tv_course_count?.text = "${courseCount}节"

        // actuallyPaid is in hundredths: 4990 becomes 49.9f and is shown as ¥49.9.
        val priceStr = "¥${(actuallyPaid / 100.0f)}"
        val span = SpannableString(priceStr)
        // Spans index 0 to 1, so only the ¥ sign is resized to the pixel size from sp2px(12f).
        span.setSpan(
            AbsoluteSizeSpan(sp2px(12f)),
            0,
            1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_actually_paid?.text = span

        iv_order_close?.setOnClickListener(mDoubleClickListener)
        bt_purchase?.setOnClickListener(mDoubleClickListener)
        tv_agree_protocol?.setOnClickListener(mDoubleClickListener)

        //弹窗设置
        this.contentView = cly_root
        this.width = ViewGroup.LayoutParams.MATCH_PARENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.isOutsideTouchable = true
        this.setBackgroundDrawable(ColorDrawable(0x808080))
        // Runs on every dismissal, whether from the close icon, an outside touch or back,
        // animating alpha from 0.5 back to 1.0.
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
        // The same LayoutParams object is mutated each frame and assigned again, because the
        // window applies changes only when attributes are set.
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

    interface BuyCallback {
        /**
         * Carries no data, unlike CoreOrderChooseView.BuyCallback, which passes the chosen
         * package.
         */
        fun buy()
    }

}
