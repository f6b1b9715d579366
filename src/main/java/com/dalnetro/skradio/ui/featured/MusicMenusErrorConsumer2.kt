/*
 * Hands each Throwable from an RxJava subscription to processRequestException, as the error
 * handler for VideoAlbumDetailLoader.
 */
package com.dalnetro.skradio.ui.featured

import com.dalnetro.skradio.utils.processRequestException

import io.reactivex.functions.Consumer

internal object MusicMenusErrorConsumer2: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        processRequestException(t)
    }
}
