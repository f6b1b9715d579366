/*
 * Watches the phone field so the number clear control and the next button follow its content. Each
 * change re-reads the current text, so pasting, typing or clearing all end in the same state.
 */
package com.dalnetro.skradio.ui.mime

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.dalnetro.skradio.R

internal class PhoneTextWatcher(private val view: View) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        val clear = view.findViewById<AppCompatTextView>(R.id.tv_number_clear)
        // Blank means empty or whitespace only; "138" shows the clear control and enables the next
        // button, "  " hides and disables them.
        clear.visibility = if (s.toString().isBlank()) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }
        val login = view.findViewById<AppCompatButton>(R.id.bt_set_phone_next)
        login.isEnabled = !s.toString().isBlank()
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int,
    ) {
    }
}
