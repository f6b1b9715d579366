/*
 * Shows a bottom-anchored order confirmation popup for a course purchase. The constructor inflates
 * the layout, fills in the name, lesson count and a yuan price built from a cent amount, and sends
 * three clicks through one listener. show dims the host activity's window over 400 ms and then
 * shows the popup. Closing by the icon, or any other dismissal, fades the window back. Purchasing
 * calls buyCallback only when the agreement checkbox is ticked, and the popup stays open after buy
 * is called.
 */
package com.dalnetro.skradio.widget.popwindow

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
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
import com.dalnetro.skradio.ui.okya.growth.GrowthPurchaseActivity
import com.dalnetro.skradio.ui.protocol.ProtocolActivity
import com.dalnetro.skradio.utils.NoDoubleClickListener
import com.dalnetro.skradio.utils.shortToast
import com.dalnetro.skradio.utils.sp2px

/**
 * Inflating with a null parent is allowed here because a PopupWindow has no parent view; the
 * popup's size comes from the width and height set in init.
 */
@SuppressLint("InflateParams")
class GrowthOrderPayView(private val context: Context,
                         courseName: String,
                         courseCount: Int,
                         actuallyPaid: Int,
                         private val buyCallback: BuyCallback?): PopupWindow() {

    private var cly_root: ConstraintLayout? = null
    private var iv_order_close: ImageView? = null
    private var tv_course_name: TextView? = null
    private var tv_course_count: TextView? = null
    private var tv_actually_paid: TextView? = null
    private var bt_purchase: Button? = null
    private var tv_agree_protocol: TextView? = null
    private var cb_agree: CheckBox? = null

    /**
     * One listener serves the close icon, the purchase button and the agreement link, choosing by
     * view id; any other id does nothing.
     */
    private val mDoubleClickListener =
        object : NoDoubleClickListener() {
            override fun click(v: View) {
                when(v.id){
                    R.id.iv_order_close -> {
                        dismiss()
                        setWindowAlpha(false)
                    }
                    R.id.bt_purchase -> {
                        // The agreement box must be ticked before buy runs; otherwise a toast asks
                        // the user to tick it and the popup stays open.
                        if (cb_agree!!.isChecked){
                            buyCallback?.buy()
                        } else {
                            shortToast("请勾选同意购买协议！")
                        }
                    }
                    R.id.tv_agree_protocol -> {
                        // The context must be a GrowthPurchaseActivity here, or this cast throws
                        // ClassCastException; the protocol screen opens with the extra kind = 1.
                        val mContext = context as GrowthPurchaseActivity
                        val bundleLearnProtocol = Bundle()
                        bundleLearnProtocol.putInt("kind",1)
                        val intentLearnProtocol = Intent(mContext, ProtocolActivity::class.java)
                        intentLearnProtocol.putExtras(bundleLearnProtocol)
                        mContext.startActivity(intentLearnProtocol)
                    }
                }
            }
        }

    init {
        val inflater = LayoutInflater.from(context)
        cly_root = inflater.inflate(R.layout.view_growth_order_pay, null) as ConstraintLayout

        iv_order_close = cly_root?.findViewById(R.id.iv_order_close)
        tv_course_name = cly_root?.findViewById(R.id.tv_course_name)
        tv_course_count = cly_root?.findViewById(R.id.tv_course_count)
        tv_actually_paid = cly_root?.findViewById(R.id.tv_actually_paid)
        bt_purchase = cly_root?.findViewById(R.id.bt_purchase)
        tv_agree_protocol = cly_root?.findViewById(R.id.tv_agree_protocol)
        cb_agree = cly_root?.findViewById(R.id.cb_agree)

        tv_course_name?.text = courseName
        tv_course_count?.text = "${courseCount}节"
        // The price arrives in cents and is shown in yuan by float division: 1990 gives "¥19.9"
        // and 100 gives "¥1.0".
        val spanActuallyPaid = SpannableString("¥${actuallyPaid / 100f}")
        val sizeSpan = AbsoluteSizeSpan(sp2px(12f))
        // Only the range 0 to 1, the ¥ sign, is drawn at 12sp; the digits keep the TextView's own
        // text size.
        spanActuallyPaid.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_actually_paid?.text = spanActuallyPaid

        iv_order_close?.setOnClickListener(mDoubleClickListener)
        bt_purchase?.setOnClickListener(mDoubleClickListener)
        tv_agree_protocol?.setOnClickListener(mDoubleClickListener)


        contentView = cly_root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Being focusable and outside-touchable lets a tap outside or the back key dismiss the
        // popup, which then fires the dismiss listener below.
        isFocusable = true
        isOutsideTouchable = true
        // 0x808080 has a zero alpha byte, so this background is fully transparent; a background
        // drawable is still set so that outside touches can dismiss.
        setBackgroundDrawable(ColorDrawable(0x808080))

        // Every dismissal path, including outside taps and back presses, restores the window alpha
        // here.
        setOnDismissListener {
            setWindowAlpha(false)
        }
    }

    /**
     * 设置窗口透明度
     * @param isOpen 是否开启
     */
    private fun setWindowAlpha(isOpen: Boolean){
        // Smart-casts context to Activity for the rest of this method; a context that is not an
        // Activity throws ClassCastException.
        context as Activity

        val attributes = context.window.attributes
        // FLAG_DIM_BEHIND is set on the host window on each call, both when opening and when
        // closing.
        context.window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Opening fades the window alpha from 1 to 0.5, and closing fades it from 0.5 back to 1,
        // each over 400 ms.
        val valueAnimator: ValueAnimator =
            if (isOpen) {
                 ValueAnimator.ofFloat(1f, 0.5f )
            } else {
                ValueAnimator.ofFloat(0.5f, 1f)
            }

        valueAnimator.duration = 400
        valueAnimator.addUpdateListener { animation ->
            attributes.alpha = animation.animatedValue as Float
            // Changing the attributes object alone has no effect; assigning window.attributes
            // again on each frame applies the new alpha.
            context.window.attributes = attributes
        }
        valueAnimator.start()
    }

    /**
     * 展示框
     * @param view 父容器
     */
    fun show(view: View) {
        // Dimming starts before the popup appears so the two run together; view supplies the
        // window token, and the popup sits at the bottom at full width.
        setWindowAlpha(true)
        showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    /**
     * 回调
     */
    interface BuyCallback {
        /**
         * Called from the purchase button only when the agreement box is ticked.
         */
        fun buy()
    }
}
