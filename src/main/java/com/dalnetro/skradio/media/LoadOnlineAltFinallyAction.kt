/*
 * An RxJava Action whose run does nothing when invoked.
 */
package com.dalnetro.skradio.media

import io.reactivex.functions.Action

object LoadOnlineAltFinallyAction : Action {
    override fun run() {

    }
}
