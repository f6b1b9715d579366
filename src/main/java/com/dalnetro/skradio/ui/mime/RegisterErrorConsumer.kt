/*
 * Forwards each Throwable it receives unchanged to processRequestException, serving as an RxJava
 * error callback.
 */
package com.dalnetro.skradio.ui.mime

import com.dalnetro.skradio.utils.processRequestException
import io.reactivex.functions.Consumer

internal object RegisterErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        processRequestException(error)
    }
}
