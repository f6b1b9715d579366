/*
 * Accepts the Disposable handed over on subscribe and ignores it, so nothing is kept here.
 */
package com.dalnetro.skradio.ui.mime

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal object RegisterVerifyDisposableConsumer : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {}
}
