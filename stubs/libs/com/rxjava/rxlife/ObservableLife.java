// Stand-in for RxLife (not served by Maven Central): what Observable.life(owner) and
// Observable.lifeOnMain(owner) return. Subscribing ties the subscription to the owner's
// lifecycle: it is disposed when the owner reaches ON_DESTROY (and never made if the owner is
// already destroyed).
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Only two forms of subscribe exist in this stub: onNext alone, and onNext with onError. RxLife's
 * ObservableLife also takes an onComplete action or a whole Observer.
 */
public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;
    private final boolean onMain;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner, boolean onMain) {
        this.upstream = upstream;
        this.owner = owner;
        this.onMain = onMain;
    }

    /** Errors go to RxJavaPlugins.onError, as with Observable.subscribe(onNext). */
    public Disposable subscribe(Consumer<? super T> onNext) {
        return subscribe(onNext, e -> RxJavaPlugins.onError(new OnErrorNotImplementedException(e)));
    }

    public Disposable subscribe(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return Disposables.disposed();
        DestroyWatcher watcher = new DestroyWatcher(lifecycle);
        Observable<T> source = onMain ? upstream.observeOn(AndroidSchedulers.mainThread()) : upstream;
        Disposable disposable = source.doFinally(watcher::stop).subscribe(onNext, onError);
        watcher.start(disposable);
        return disposable;
    }

    /** Disposes a subscription on ON_DESTROY; stops watching once the subscription ends. */
    private static final class DestroyWatcher implements LifecycleEventObserver {
        private final Lifecycle lifecycle;
        private volatile Disposable disposable;
        private volatile boolean stopped;

        DestroyWatcher(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
        }

        void start(Disposable d) {
            disposable = d;
            onMainThread(() -> {
                if (stopped || d.isDisposed()) return;
                if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                    d.dispose();
                } else {
                    lifecycle.addObserver(this);
                }
            });
        }

        void stop() {
            stopped = true;
            onMainThread(() -> lifecycle.removeObserver(this));
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event != Lifecycle.Event.ON_DESTROY) return;
            lifecycle.removeObserver(this);
            Disposable d = disposable;
            if (d != null) d.dispose();
        }

        private static void onMainThread(Runnable r) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                r.run();
            } else {
                new Handler(Looper.getMainLooper()).post(r);
            }
        }
    }
}
