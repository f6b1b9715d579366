package com.dalnetro.skradio.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Events published here reach every listener of the event's class that is subscribed at that time.
 */
object RxBusSimple {
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun publish(event: Any) {
        bus.onNext(event)
    }

    fun <T> listen(eventType: Class<T>): Observable<T> = bus.ofType(eventType)
}
