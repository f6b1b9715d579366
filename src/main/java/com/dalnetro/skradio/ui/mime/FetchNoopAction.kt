/*
 * An RxJava Action whose run does nothing, used where a completion callback is required.
 */
package com.dalnetro.skradio.ui.mime

import io.reactivex.functions.Action

internal object FetchNoopAction : Action {
    override fun run() {}
}
