/*
 * An RxJava Consumer of Disposable whose accept ignores its argument and does nothing.
 */
package com.dalnetro.skradio.media

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

object CancelUserCollectDisposableConsumer : Consumer<Disposable> {
    override fun accept(t: Disposable?) {

    }
}
