/*
 * Runs a once-per-second countdown on one shared instance. startCountDown disposes any running
 * countdown, then sends each remaining count to the last set Callback on the main thread and calls
 * onComplete at the end. cancelCallback stops the ticks but keeps the listener; the lifecycle
 * destroy event also drops the listener.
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

class SecondCountDownTimer : LifecycleObserver {

    private var callback: Callback? = null
    private var countDownTimer: Disposable? = null

    companion object {
        val instance: SecondCountDownTimer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SecondCountDownTimer()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        cancelCallback()
        callback = null
    }

    fun startCountDown(time: Long): SecondCountDownTimer {
        // Disposing first stops two countdowns from feeding the same callback at once.
        cancelCallback()
        countDownTimer = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .take(time)
            .map { time - it }
            .subscribeWith(object : DisposableObserver<Long>() {
                override fun onError(e: Throwable) {
                }

                override fun onNext(t: Long) {
                    callback?.onNext(t)
                }

                override fun onComplete() {
                    callback?.onComplete()
                }
            })
        return this
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun cancelCallback(){
        if(countDownTimer!=null&& !countDownTimer!!.isDisposed){
            countDownTimer?.dispose()
        }
    }

    interface Callback {
        fun onComplete()
        fun onNext(time: Long)
    }

}
