/*
 * Counts elapsed tenths of a second upward from a given offset on one shared instance, passing
 * each value on the main thread to the last set Callback. It stops on the lifecycle pause event as
 * well as on destroy. Pause keeps the callback, so calling startCountTime again resumes delivery
 * from the offset passed; destroy clears the callback.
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
import kotlin.LazyThreadSafetyMode

class SecondMillCountTimer : LifecycleObserver {

    private var callback: Callback? = null
    private var countTimer: Disposable? = null

    companion object {
        val instance: SecondMillCountTimer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SecondMillCountTimer()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        cancelCallback()
        callback = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        cancelCallback()
    }

    fun startCountTime(time: Long): SecondMillCountTimer {
        // Any running count is disposed first so that only one interval drives the callback.
        cancelCallback()
        countTimer = Observable.interval(100, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it + time }
            .subscribeWith(object : DisposableObserver<Long>() {
                override fun onNext(t: Long) {
                    callback?.onNext(t)
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }
            })

        return this
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun cancelCallback(){
        if(countTimer!=null&& !countTimer!!.isDisposed){
            countTimer?.dispose()
        }
    }

    interface Callback {
        fun onNext(time: Long)
    }

}
