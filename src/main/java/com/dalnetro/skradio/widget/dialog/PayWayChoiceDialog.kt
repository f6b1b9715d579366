/*
 * Builds a two-button dialog with a title, confirm and cancel labels, optional label colors and
 * optional click listeners. Setters store values and return the same Builder. create applies those
 * values to a freshly inflated layout of fixed width and returns a cancelable dialog for the
 * caller to show. Every dismissal also calls setWindowAlpha on the host activity.
 */
package com.dalnetro.skradio.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getDimensionPixelSizeRes
import com.dalnetro.skradio.utils.setWindowAlpha

class PayWayChoiceDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(private val context: Context) {

        /**
         * Null fields mean not set: null strings show as empty text, and null colors or listeners
         * leave the layout's defaults untouched.
         */
        private var title: String? = null
        private var cancelText: String? = null
        private var cancelTextColor: Int? = null
        private var cancelOnClickListener: View.OnClickListener? = null
        private var confirmText: String? = null
        private var confirmTextColor: Int? = null
        private var confirmOnClickListener: View.OnClickListener? = null

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setCancelText(cancelText: String): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setCancelTextColor(color: Int): Builder {
            this.cancelTextColor = color
            return this
        }

        fun setCancelOnClickListener(listener: View.OnClickListener): Builder {
            this.cancelOnClickListener = listener
            return this
        }

        fun setConfirmText(confirmText: String): Builder {
            this.confirmText = confirmText
            return this
        }

        fun setConfirmTextColor(color: Int): Builder {
            this.confirmTextColor = color
            return this
        }


        fun setConfirmOnClickListener(listener: View.OnClickListener): Builder {
            this.confirmOnClickListener = listener
            return this
        }

        fun create(): PayWayChoiceDialog {
            val dialog = PayWayChoiceDialog(context, R.style.iOSDialog)
            val inflater: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout: View = inflater.inflate(R.layout.dialog_pay_way_choice, null)
            dialog.addContentView(
                layout,
                ViewGroup.LayoutParams(
                    getDimensionPixelSizeRes(R.dimen.ios_dialog_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            dialog.findViewById<AppCompatTextView>(R.id.tv_title).text = title

            dialog.findViewById<AppCompatButton>(R.id.bt_confirm).text = confirmText
            confirmTextColor?.let {
                dialog.findViewById<AppCompatButton>(R.id.bt_confirm).setTextColor(confirmTextColor!!)
            }
            cancelTextColor?.let {
                dialog.findViewById<AppCompatButton>(R.id.bt_cancel).setTextColor(cancelTextColor!!)
            }
            // No dismiss is added around the listeners, so a listener that should close the dialog
            // has to call dismiss on it.
            if (confirmOnClickListener != null){
                dialog.findViewById<AppCompatButton>(R.id.bt_confirm).setOnClickListener(confirmOnClickListener!!)
            }

            dialog.findViewById<AppCompatButton>(R.id.bt_cancel).text = cancelText
            if (cancelOnClickListener != null){
                dialog.findViewById<AppCompatButton>(R.id.bt_cancel).setOnClickListener(cancelOnClickListener!!)
            }

            // Because the dialog is cancelable, the back key closes it without either button
            // listener running, yet the dismiss listener below still runs.
            dialog.setCancelable(true)

            // Runs on every dismissal, whether a listener called dismiss or the dialog was
            // cancelled. The cast requires the Builder's context to be an Activity and throws
            // ClassCastException at that moment otherwise.
            dialog.setOnDismissListener {
                setWindowAlpha((context as Activity), true)
            }

            return dialog
        }
    }


}
