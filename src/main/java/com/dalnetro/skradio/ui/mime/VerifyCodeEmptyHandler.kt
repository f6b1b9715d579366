/*
 * Shows a short toast saying the verify code cannot be empty each time it is invoked; the Boolean
 * is ignored.
 */
package com.dalnetro.skradio.ui.mime

import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getTextRes
import com.dalnetro.skradio.utils.shortToast

internal object VerifyCodeEmptyHandler : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        shortToast(getTextRes(R.string.verify_code_can_not_empty))
    }
}
