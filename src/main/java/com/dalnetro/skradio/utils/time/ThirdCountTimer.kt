/*
 * Counts upward one step per second from a given starting value and sends each value to a Callback
 * on the main thread. The stream has no end: it stops only through cancelCallback or the
 * ON_DESTROY handler. Starting again replaces the running count.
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

class ThirdCountTimer : LifecycleObserver {

    // 回调函数
    private var callback: Callback? = null

    private var countTimer: Disposable? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // The callback is kept, so a later startCountTime on this instance reports to it again.
        cancelCallback()
    }

    /**
     * 开始计时
     * @param   time 起始秒数
     */
    fun startCountTime(time: Long): ThirdCountTimer {
        // Disposing first keeps a single ticking stream, so two counts never feed the callback at
        // once.
        countTimer?.dispose()
        countTimer = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> t + time }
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

    /**
     * 打断操作
     */
    fun cancelCallback() {
        if (countTimer != null) {
            if (!countTimer!!.isDisposed) {
                countTimer?.dispose()
            }
        }
    }


    /**
     * 回调接口
     */
    interface Callback {
        fun onNext(time: Long)
    }

    companion object {
        /**
         * All users share this instance, so a new callback replaces the old one.
         */
        val instance: ThirdCountTimer by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ThirdCountTimer()
        }
    }

}
