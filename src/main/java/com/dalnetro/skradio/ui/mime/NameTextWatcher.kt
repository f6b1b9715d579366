/*
 * Ties the name field to its clear control and next button on every text change. Both views are
 * found by id in the given root view each time, so no view references are kept between changes.
 */
package com.dalnetro.skradio.ui.mime

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.dalnetro.skradio.R

internal class NameTextWatcher(private val view: View) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        val clear = view.findViewById<AppCompatTextView>(R.id.tv_name_clear)
        // INVISIBLE keeps the control's layout space, unlike GONE; blank text such as "   " hides
        // it and disables the button below.
        clear.visibility = if (s.toString().isBlank()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        val verify = view.findViewById<AppCompatButton>(R.id.bt_baby_name_next)
        verify.isEnabled = !s.toString().isBlank()
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {
    }
}
