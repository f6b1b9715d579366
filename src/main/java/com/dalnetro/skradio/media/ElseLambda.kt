package com.dalnetro.skradio.media

import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else

/**
 * elseLet for the named steps of this package, which are (Boolean) -> Unit: the step runs, with
 * the branch value, only after the branch that built a DoElse.
 */
internal fun Else.elseLet(elseBlock: (Boolean) -> Unit) {
    if (this is DoElse) elseBlock(value)
}
