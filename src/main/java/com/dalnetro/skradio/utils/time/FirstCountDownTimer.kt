/*
 * Counts down once per second from a given number to 1, then reports completion, passing values to
 * one Callback on the main thread. One lazily created instance is shared. Starting again cancels
 * any running countdown first, and ON_DESTROY disposes it and clears the callback, so a lifecycle
 * owner should register it to stop ticks after it is gone.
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

class FirstCountDownTimer : LifecycleObserver {
    private var countDownTimer: Disposable? = null
    private var callback: Callback? = null

    companion object {
        //单例模式
        val instance: FirstCountDownTimer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // Built on first access; the synchronized lazy makes concurrent first accesses get the
            // same object.
            FirstCountDownTimer()
        }
    }

    /**
     * As a registered observer it disposes the countdown on ON_DESTROY and clears the callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        this.cancelCallback()
        this.callback = null
    }

    fun startCountDown(time: Long): FirstCountDownTimer {
        // Disposing the old subscription keeps only one countdown feeding the callback.
        cancelCallback()
        countDownTimer = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .take(time)
            .map {
                // take(time) limits the ticks to time, so time = 3 emits 3, 2, 1 and then
                // completes; time = 0 completes without any tick.
                return@map time - it
            }
            .subscribeWith(object : DisposableObserver<Long>() {
                override fun onNext(t: Long) {
                    callback?.onNext(t)
                }

                override fun onComplete() {
                    // Called only after the last tick, not when the countdown is cancelled.
                    callback?.onComplete()
                }

                override fun onError(e: Throwable) {
                }

            })
        return this

    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun cancelCallback() {
        countDownTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    interface Callback {
        fun onNext(time: Long)
        fun onComplete()
    }
}
