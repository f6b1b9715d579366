/*
 * Counts up once per second from a given start value and hands each value to one Callback on the
 * main thread. A lazily created shared instance holds the subscription and callback. ON_DESTROY
 * only disposes the timer and keeps the callback, so it stays set for a later start.
 */
package com.dalnetro.skradio.utils.time

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 计时器
 */
class FirstCountTimer : LifecycleObserver {
    private var countTimer: Disposable? = null
    private var callback: Callback? = null

    companion object {
        val instance: FirstCountTimer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FirstCountTimer()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        this.cancelCallback()
    }

    fun startCountTime(time: Long): FirstCountTimer {
        // Any earlier subscription is replaced here without being disposed.
        countTimer = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // The first tick arrives after one second with it = 0, so time = 10 yields 10, 11,
                // 12, …
                return@map it + time
            }
            .subscribeWith(object : DisposableObserver<Long>() {

                override fun onNext(t: Long) {
                    callback?.onNext(t)
                }

                override fun onComplete() {
                }

                // Errors are ignored and the callback is not told.
                override fun onError(e: Throwable) {
                }
            })
        return this

    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun cancelCallback() {
        countTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    interface Callback {
        fun onNext(time: Long)
    }


}
