/*
 * Shows a short toast saying the baby name cannot be empty each time it is invoked; the Boolean
 * argument is ignored.
 */
package com.dalnetro.skradio.ui.mime

import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.shortToast

internal object NameEmptyHandler : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        shortToast(getTextRes(R.string.baby_name_cannot_empty))
    }
}
