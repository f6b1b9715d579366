/*
 * An RxJava subscription callback that ignores the Disposable it receives.
 */
package com.dalnetro.skradio.media

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object SaveUserCollectDisposableConsumer : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
    }
}
