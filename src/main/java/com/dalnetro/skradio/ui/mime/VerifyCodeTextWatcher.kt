/*
 * Enables the verify code next button only while the watched text holds a non-whitespace
 * character, looking the button up in the root view on each change.
 */
package com.dalnetro.skradio.ui.mime

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.dalnetro.skradio.R

internal class VerifyCodeTextWatcher(private val view: View) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        val verify = view.findViewById<AppCompatButton>(R.id.bt_verify_code_next)
        // No clear control here; "  " disables the button, "12" enables it.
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
