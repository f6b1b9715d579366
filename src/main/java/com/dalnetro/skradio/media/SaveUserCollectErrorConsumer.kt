/*
 * An RxJava error callback that hands every Throwable to processRequestException.
 */
package com.dalnetro.skradio.media

import com.dalnetro.skradio.utils.processRequestException
import io.reactivex.functions.Consumer

object SaveUserCollectErrorConsumer : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        it.processRequestException()
    }
}
