/*
 * Clears the phone edit field, found by id in the root view, when clicked; the clicked view v
 * itself is not used.
 */
package com.dalnetro.skradio.ui.mime

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.dalnetro.skradio.R

internal class PhoneClearClickListener(private val rootView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        rootView.findViewById<AppCompatEditText>(R.id.et_set_phone).setText("")
    }
}
