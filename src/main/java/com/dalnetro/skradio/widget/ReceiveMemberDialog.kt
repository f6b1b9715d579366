/*
 * Builds a non-cancelable dialog that shows the given text. Its button hands the stored
 * vipManageId to the host MainActivity's saveUserVip and then closes the dialog. create inflates
 * the layout at full screen width and wires the button, and the caller shows the dialog.
 */
package com.dalnetro.skradio.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.dalnetro.skradio.R
import com.dalnetro.skradio.ui.index.MainActivity
import com.dalnetro.skradio.utils.screenWidth

class ReceiveMemberDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {


    class Builder(private val mContext: Context) {
        private var content: String = ""
        private var vipManageId: String = ""

        fun setContent(content: String): Builder {
            this.content = content
            return this
        }

        fun setVipManageId(vipManageId: String):Builder{
            this.vipManageId = vipManageId
            return this
        }

        fun create(): ReceiveMemberDialog {
            val dialog = ReceiveMemberDialog(mContext, R.style.iOSDialog)
            val inflater: LayoutInflater =
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout: View = inflater.inflate(R.layout.dialog_receive_member, null)
            dialog.addContentView(
                layout, ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            // Not cancelable: the back key and outside taps leave it open, so the button is the
            // only exit set up here.
            dialog.setCancelable(false)
            dialog.findViewById<AppCompatTextView>(R.id.tv_desc).text = content

            // The cast needs the Builder's context to be a MainActivity, but it runs only when the
            // button is tapped, so a wrong context fails at that moment rather than in create.
            dialog.findViewById<EnTextView>(R.id.bt_update_now).setOnClickListener {
                (mContext as MainActivity).saveUserVip(vipManageId)
                dialog.dismiss()
            }

            return dialog
        }

    }

}
