/*
 * Runs a one-second-step countdown on RxJava and passes each remaining second and the finish to a
 * Callback on the main thread. startCountDown cancels any running countdown first and stores the
 * new subscription for cancelCallback. A lifecycle owner's ON_DESTROY both stops it and drops the
 * callback.
 */
package com.dalnetro.skradio.widget

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class CountDownManager : LifecycleObserver {

    // 回调函数
    private var callback: Callback? = null

    private var countDownTimer: Disposable? = null

    /**
     * Once registered with a Lifecycle, ON_DESTROY disposes the countdown and clears the callback.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        cancelCallback()
        callback = null
    }

    /**
     * 开始倒计时
     * @param   time 倒计时秒数
     */
    fun startCountDown(time: Long): CountDownManager {
        // Prevents two countdowns from interleaving their ticks on the same callback.
        cancelCallback()
        // For time = 5 the callback sees 5, 4, 3, 2, 1, one per second, then onComplete. Zero is
        // never delivered.
        countDownTimer = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(time).map { t -> time - t }
                .subscribeWith(object : DisposableObserver<Long>() {
                    override fun onNext(t: Long) {
                        callback?.onNext(t)
                    }

                    override fun onError(e: Throwable) {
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

    /**
     * 打断操作
     */
    fun cancelCallback() {
        // Safe to call repeatedly, because dispose runs only while the subscription is live.
        if (countDownTimer != null) {
            if (!countDownTimer!!.isDisposed) {
                countDownTimer?.dispose()
            }
        }
    }


    /**
     * 回调接口
     */
    interface Callback {
        fun onNext(time: Long)
        fun onComplete()
    }

    companion object {
        /**
         * Created eagerly when the companion is initialised, and shared by every caller, so
         * callbacks overwrite each other.
         */
        val instance: CountDownManager = CountDownManager()
    }

}
