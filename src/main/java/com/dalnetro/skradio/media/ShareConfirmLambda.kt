/*
 * Calls shareMusic on the activity reached through choice.parent.listener; the Boolean argument is
 * ignored.
 */
package com.dalnetro.skradio.media

class ShareConfirmLambda(val choice: ShareChoiceLambda): (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        choice.parent.listener.activity.shareMusic()
    }
}
