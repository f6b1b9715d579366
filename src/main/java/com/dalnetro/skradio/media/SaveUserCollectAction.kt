/*
 * An RxJava Action whose run does nothing.
 */
package com.dalnetro.skradio.media

import io.reactivex.functions.Action

object SaveUserCollectAction : Action {
    override fun run() {
    }
}
