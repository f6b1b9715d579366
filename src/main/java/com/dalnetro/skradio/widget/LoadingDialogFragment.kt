/*
 * A dialog fragment that inflates a loading layout with a message line. setMessage and
 * setMessageVisible only store values that onCreateView reads, so they take effect only if called
 * before the view is created; the values are not kept in arguments or saved state, so a recreated
 * fragment shows the defaults.
 */
package com.dalnetro.skradio.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dalnetro.skradio.R

/**
 * A spinner with an optional message, shown while a request runs.
 */
class LoadingDialogFragment : DialogFragment() {
    private var message = "加载中..."
    private var messageVisible = true

    /**
     * True only while the fragment's dialog exists and is showing, so false before show and after
     * dismissal.
     */
    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun setMessage(msg: String) {
        message = msg
    }

    fun setMessageVisible(visible: Boolean) {
        messageVisible = visible
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(R.layout.dialog_loading, container, false)
        view.findViewById<TextView>(R.id.tv_loading_message).apply {
            text = message
            // GONE rather than INVISIBLE, so a hidden message takes no space.
            visibility = if (messageVisible) View.VISIBLE else View.GONE
        }
        return view
    }
}
