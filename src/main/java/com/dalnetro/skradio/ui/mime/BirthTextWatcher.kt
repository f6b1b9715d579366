/*
 * Keeps the name screen's controls in step with the watched field. On every text change it looks
 * up the clear control and the next button in the root view, shows the clear control and enables
 * the button only while the text holds a non-whitespace character.
 */
package com.dalnetro.skradio.ui.mime

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.dalnetro.skradio.R

internal class BirthTextWatcher(private val view: View) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        val clear = view.findViewById<AppCompatTextView>(R.id.tv_name_clear)
        // Spaces-only text such as "  " counts as empty; a null s becomes "null" and counts as
        // filled.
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
