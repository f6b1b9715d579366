// Stand-in for RxLife (not served by Maven Central): binds an Observable's subscription to a
// LifecycleOwner (activity, fragment), disposing it at ON_DESTROY.
package com.rxjava.rxlife

import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable

/** Subscribing disposes the subscription when owner is destroyed. */
fun <T> Observable<T>.life(owner: LifecycleOwner): ObservableLife<T> = ObservableLife(this, owner, false)

/** As life, and the callbacks run on the main thread. */
fun <T> Observable<T>.lifeOnMain(owner: LifecycleOwner): ObservableLife<T> = ObservableLife(this, owner, true)
