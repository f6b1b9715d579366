/*
 * Bottom-anchored popup offering a music purchase. It inflates pop_purchase_music and sends the
 * close icon and the purchase text through one NoDoubleClickListener. show() starts a 400 ms fade
 * of the activity window's alpha from 1 to 0.5 and then displays the popup. The dismiss listener
 * set in init plays the reverse fade, so every close path restores the window.
 */
package com.dalnetro.skradio.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.dalnetro.skradio.R
import com.dalnetro.skradio.ui.member.MemberPurchaseActivity
import com.dalnetro.skradio.utils.NoDoubleClickListener

class PurchaseMusicPopView(private val context: Context) : PopupWindow() {


    private var cly_root: ConstraintLayout? = null
    private var iv_order_close: ImageView? = null
    private var tv_purchase: TextView? = null



    private val mDoubleClickListener = object : NoDoubleClickListener() {
        override fun click(v: View) {
            when (v.id) {
                R.id.iv_order_close -> {
                    this@PurchaseMusicPopView.dismiss()
                }
                R.id.tv_purchase -> {
                    dismiss()
                    // The popup must be built with a FragmentActivity context. It is dismissed
                    // first, and then the member purchase screen is opened.
                    val activity = context as FragmentActivity
                    activity.startActivity(Intent(activity, MemberPurchaseActivity::class.java))
                }
            }
        }
    }



    init {
        cly_root =
            LayoutInflater.from(context).inflate(R.layout.pop_purchase_music, null) as ConstraintLayout?

        iv_order_close = cly_root?.findViewById(R.id.iv_order_close)

        tv_purchase = cly_root?.findViewById(R.id.tv_purchase)

        iv_order_close?.setOnClickListener(mDoubleClickListener)
        tv_purchase?.setOnClickListener(mDoubleClickListener)

        contentView = cly_root

        width = ViewGroup.LayoutParams.MATCH_PARENT

        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Focusable together with outside-touchable lets a tap outside close the popup, which
        // still runs the dismiss listener.
        isFocusable = true
        isOutsideTouchable = true

        setBackgroundDrawable(ColorDrawable(0x808080))

        setOnDismissListener {
            setWindowAlpha(false)
        }
    }

    //设置窗口的透明度
    private fun setWindowAlpha(isOpen: Boolean) {
        // The context must be an Activity, because the dim is applied to its window.
        val activity = context as Activity
        // One attributes object is read up front and written back on each animation frame.
        // Assigning window.attributes is what makes the new alpha take effect.
        val layoutParams = activity.window.attributes
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        val valueAnimator = if (isOpen) {
            //从1到0.5f
            ValueAnimator.ofFloat(1.0f, 0.5f)
        } else {
            //从0.5f到1
            ValueAnimator.ofFloat(0.5f, 1.0f)
        }
        valueAnimator.duration = 400
        valueAnimator.addUpdateListener {
            layoutParams.alpha = it.animatedValue as Float
            activity.window.attributes = layoutParams
        }
        valueAnimator.start()
    }

    //外部调用
    fun show(view: View) {
        setWindowAlpha(true)
        showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    interface BuyCallback {
        fun buy()
    }
}
