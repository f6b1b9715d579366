/*
 * Builds a two-button dialog from values collected on a Builder: an optional title and body text,
 * button labels and colors, and click listeners for confirm and cancel. Each setter returns the
 * same Builder so calls chain. create reads every stored value once, applies it to a freshly
 * inflated layout of fixed width, and returns a cancelable dialog for the caller to show. Changing
 * settings after create does not affect a dialog that was already built.
 */
package com.dalnetro.skradio.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getDimensionPixelSizeRes

class DoubleChoiceDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    class Builder(private val context: Context) {

        /**
         * Unset strings stay null and show as empty text, and unset colors leave the layout's
         * colors. The visibility fields take View.VISIBLE, INVISIBLE or GONE and default to
         * VISIBLE.
         */
        private var title: String? = null
        private var titleVisible: Int = View.VISIBLE
        private var content: String? = null
        private var contentVisible: Int = View.VISIBLE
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

        fun setTitleVisible(visible: Int): Builder {
            this.titleVisible  = visible
            return this
        }

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setContentVisible(visible: Int): Builder {
            this.contentVisible  = visible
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

        fun create(): DoubleChoiceDialog {
            val dialog = DoubleChoiceDialog(context, R.style.iOSDialog)
            val inflater: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout: View = inflater.inflate(R.layout.dialog_double_choice, null)
            dialog.addContentView(
                layout,
                ViewGroup.LayoutParams(
                    getDimensionPixelSizeRes(R.dimen.ios_dialog_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            // The title text is set even when the view is hidden, and with no setTitle call it
            // becomes empty text.
            dialog.findViewById<AppCompatTextView>(R.id.tv_title).text = title
            dialog.findViewById<AppCompatTextView>(R.id.tv_title).visibility = titleVisible

            // A null, empty or whitespace-only body hides the content view. For example, "  "
            // gives GONE, while "Hi" shows the view with that text.
            if (content.isNullOrBlank()) {
                dialog.findViewById<AppCompatTextView>(R.id.tv_content).visibility = View.GONE
            } else {
                dialog.findViewById<AppCompatTextView>(R.id.tv_content).visibility = View.VISIBLE
                dialog.findViewById<AppCompatTextView>(R.id.tv_content).text = content
            }
            // contentVisible is applied after the blank check, so it decides the final visibility
            // of the body view.
            dialog.findViewById<AppCompatTextView>(R.id.tv_content).visibility = contentVisible

            dialog.findViewById<AppCompatButton>(R.id.bt_confirm).text = confirmText
            confirmTextColor?.let {
                dialog.findViewById<AppCompatButton>(R.id.bt_confirm).setTextColor(confirmTextColor!!)
            }
            cancelTextColor?.let {
                dialog.findViewById<AppCompatButton>(R.id.bt_cancel).setTextColor(cancelTextColor!!)
            }
            // Listeners are attached only when set, and create adds no dismiss call of its own. A
            // supplied listener receives only the button view, so it needs its own reference to
            // the dialog to close it.
            if (confirmOnClickListener != null){
                dialog.findViewById<AppCompatButton>(R.id.bt_confirm).setOnClickListener(confirmOnClickListener!!)
            }

            dialog.findViewById<AppCompatButton>(R.id.bt_cancel).text = cancelText
            if (cancelOnClickListener != null){
                dialog.findViewById<AppCompatButton>(R.id.bt_cancel).setOnClickListener(cancelOnClickListener!!)
            }

            // Cancelable, so the back key can also close the dialog without either button listener
            // running.
            dialog.setCancelable(true)


            return dialog
        }
    }
}
