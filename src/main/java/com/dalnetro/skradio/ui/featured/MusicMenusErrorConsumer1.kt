/*
 * Passes every Throwable an RxJava stream reports to processRequestException, as one shared
 * stateless consumer.
 */
package com.dalnetro.skradio.ui.featured

import com.dalnetro.skradio.utils.processRequestException

import io.reactivex.functions.Consumer

internal object MusicMenusErrorConsumer1: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        processRequestException(t)
    }
}
