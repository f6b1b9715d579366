/*
 * The error consumer for the request in LoadOnlineAccessTokenLambda; it hands the Throwable to
 * processRequestException, and a null argument fails the !!.
 */
package com.dalnetro.skradio.media

import com.dalnetro.skradio.utils.processRequestException
import io.reactivex.functions.Consumer

object LoadOnlineErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        processRequestException(t!!)
    }
}
