/*
 * An RxJava completion Action with an empty run method, doing nothing.
 */
package com.dalnetro.skradio.ui.mime

import io.reactivex.functions.Action

internal object RegisterVerifyNoopAction : Action {
    override fun run() {}
}
