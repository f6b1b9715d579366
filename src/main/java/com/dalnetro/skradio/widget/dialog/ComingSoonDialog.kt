/*
 * Builds a small dialog from an inflated layout sized to a width from a dimension resource, gives
 * its two tip texts the shared typeface mTf, and closes it from its close icon. Builder keeps no
 * settings, so each create call returns a new dialog that the caller must show.
 */
package com.dalnetro.skradio.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getDimensionPixelSizeRes
import com.dalnetro.skradio.utils.mTf

class ComingSoonDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {


    class Builder(private val context: Context) {

        fun create(): ComingSoonDialog {
            val dialog = ComingSoonDialog(context, R.style.iOSDialog)
            val inflater: LayoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout: View = inflater.inflate(R.layout.dialog_coming_soon, null)
            // Views are looked up only after addContentView, because before it the dialog's window
            // holds none of them and the lookups would fail.
            dialog.addContentView(
                layout,
                ViewGroup.LayoutParams(
                    getDimensionPixelSizeRes(R.dimen.coming_soon_dialog_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )

            dialog.findViewById<AppCompatTextView>(R.id.tv_tip_1).typeface = mTf
            dialog.findViewById<AppCompatTextView>(R.id.tv_tip_2).typeface = mTf

            dialog.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
                dialog.dismiss()
            }

            return dialog
        }
    }
}
