/*
 * Counts up once per second from a given start value and passes each value to one Callback on the
 * main thread. A single eagerly created instance is shared, so every caller sees the same timer
 * and callback. Registered as a lifecycle observer, it disposes the timer and drops the callback
 * on ON_DESTROY.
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
import timber.log.Timber

class CountTimeManager : LifecycleObserver {
    private var countTimer: Disposable? = null
    private var callback: Callback? = null

    companion object {
        /**
         * Created eagerly with the class, not on first access.
         */
        val instance: CountTimeManager = CountTimeManager()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestory() {
        Timber.e("绑定方法注销")
        cancelCallback()
        callback = null
    }

    fun startCountTime(time: Long): CountTimeManager {
        countTimer = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // The first tick comes after one second with it = 0, so time = 50 gives 50, 51,
                // 52, …
                return@map time + it
            }

            .subscribeWith(object : DisposableObserver<Long>() {

                override fun onNext(t: Long) {
                    Timber.e("计时: $t")
                    callback?.onNext(t)
                }

                override fun onComplete() {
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
        countTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    interface Callback {
        fun onNext(time: Long)
    }

    /**
     * Returns true once disposed, false while running, and null if never started.
     */
    fun isCount(): Boolean? {
        return countTimer?.isDisposed
    }
}
