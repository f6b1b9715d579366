/*
 * An RxJava Action for completion whose run does nothing at all.
 */
package com.dalnetro.skradio.ui.mime

import io.reactivex.functions.Action

internal object RegisterNoopAction : Action {
    override fun run() {
    }
}
