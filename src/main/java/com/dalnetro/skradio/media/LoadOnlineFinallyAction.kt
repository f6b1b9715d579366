/*
 * Passed to doFinally in LoadOnlineAccessTokenLambda; its run does nothing.
 */
package com.dalnetro.skradio.media

import io.reactivex.functions.Action

object LoadOnlineFinallyAction : Action {
    override fun run() {

    }

}
