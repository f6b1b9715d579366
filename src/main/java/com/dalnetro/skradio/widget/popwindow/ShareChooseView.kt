/*
 * Shows a bottom share sheet with a cancel text and two share targets, each tied to its own
 * callback. show dims the host activity's window over 400 ms and places the popup at the bottom
 * with a fixed height of 234 dp. Tapping a share icon runs its callback, then dismisses the popup
 * and fades the window back. Cancel, an outside tap or the back key only dismiss the popup, and
 * the dismiss listener restores the window alpha on every path.
 */
package com.dalnetro.skradio.widget.popwindow

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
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

import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.NoDoubleClickListener
import com.dalnetro.skradio.utils.dp2px

@SuppressLint("InflateParams")
class ShareChooseView(private val context: Context,
                      private val shareWxCallback: ShareWxCallback,
                      private val shareCircleCallback: ShareCircleCallback): PopupWindow() {

    private var cly_root: ConstraintLayout? = null
    private var tv_cancel: TextView? = null
    private var iv_share_wechat: ImageView? = null
    private var iv_share_circle: ImageView? = null

    /**
     * Chooses by view id; each share branch runs its callback before dismissing, so the callback
     * runs while the popup and the dimming are still present.
     */
    private val mDoubleClickListener =
        object : NoDoubleClickListener() {
            override fun click(v: View) {
                when(v.id){
                    // Cancel relies on the dismiss listener to undo the dimming.
                    R.id.tv_cancel -> {
                        dismiss()
                    }
                    R.id.iv_share_wechat -> {
                        shareWxCallback.callback()
                        dismiss()
                        setWindowAlpha(false)
                    }
                    R.id.iv_share_circle -> {
                        shareCircleCallback.callback()
                        dismiss()
                        setWindowAlpha(false)
                    }
                }
            }
        }

    init {
        cly_root = LayoutInflater.from(context).inflate(R.layout.view_share_choose, null) as ConstraintLayout

        tv_cancel = cly_root?.findViewById(R.id.tv_cancel)
        iv_share_wechat = cly_root?.findViewById(R.id.iv_share_wechat)
        iv_share_circle = cly_root?.findViewById(R.id.iv_share_circle)

        tv_cancel?.setOnClickListener(mDoubleClickListener)
        iv_share_wechat?.setOnClickListener(mDoubleClickListener)
        iv_share_circle?.setOnClickListener(mDoubleClickListener)


        contentView = cly_root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        // The height is fixed at 234 dp, converted to pixels through dp2px, while the width fills
        // the parent.
        height = dp2px(234f)
        isFocusable = true
        isOutsideTouchable = true
        // The zero alpha byte makes this background transparent; a background is still set so that
        // touches outside can dismiss.
        setBackgroundDrawable(ColorDrawable(0x808080))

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
        context.window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val valueAnimator: ValueAnimator =
            if (isOpen) {
                ValueAnimator.ofFloat(1f, 0.5f )
            } else {
                ValueAnimator.ofFloat(0.5f, 1f)
            }

        valueAnimator.duration = 400
        valueAnimator.addUpdateListener { animation ->
            attributes.alpha = animation.animatedValue as Float
            // Assigning window.attributes again on each frame is what applies the animated alpha;
            // changing the object alone does nothing.
            context.window.attributes = attributes
        }
        valueAnimator.start()
    }

    /**
     * 展示框
     * @param view 父容器
     */
    fun show(view: View) {
        // Dimming starts just before the popup is placed at the bottom of the window that holds
        // view, so the fade and the display run together.
        setWindowAlpha(true)
        showAtLocation(view, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
    }

    /**
     * 回调
     */
    interface ShareWxCallback {
        /**
         * Invoked when iv_share_wechat is tapped, before the popup dismisses.
         */
        fun callback()
    }

    /**
     * 回调
     */
    interface ShareCircleCallback {
        /**
         * Invoked when iv_share_circle is tapped, before the popup dismisses.
         */
        fun callback()
    }
}
