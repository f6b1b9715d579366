/*
 * Base RxJava observer for requests that turns failures into toasts for the user. Subclasses
 * override onNext for results and doInAbNormal for cleanup. doInAbNormal runs when the network is
 * down at subscribe time and on every error.
 */
package com.dalnetro.skradio.utils;

import com.google.gson.JsonSyntaxException;
import com.dalnetro.skradio.R;
import com.dalnetro.skradio.global.Resolve;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import timber.log.Timber;

/**
 * 自定义的请求观察者，用于对请求错误进行处理
 * @param <T>
 *     doInAbNormal()方法用于一些错误处理
 */
public class ResponseSubscriber<T> implements Observer<T> {

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Checked before the request runs. When offline, the user is told, doInAbNormal runs, and
        // disposing cancels the upstream work.
        if (!NetworkUtils.isConnected()) {
            Resolve.shortToast(Resolve.getString(R.string.network_unconnected));
            doInAbNormal();
            d.dispose();
        }
    }

    @Override
    public void onNext(@NonNull T t) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(@NonNull Throwable e) {

        // ConnectException is itself a SocketException. Errors of any type not listed here are
        // only logged through Timber, with no toast.
        if (e instanceof ConnectException || e instanceof SocketException) {
            Resolve.shortToast(Resolve.getString(R.string.network_connected_exception));
        } else if (e instanceof SocketTimeoutException) {
            Resolve.shortToast(Resolve.getString(R.string.network_socket_time_out));
        } else if (e instanceof JsonSyntaxException) {
            Resolve.shortToast(Resolve.getString(R.string.network_json_syntax_exception));
        } else if (e instanceof UnknownHostException) {
            Resolve.shortToast(Resolve.getString(R.string.network_unknown_host));
        } else {
            Timber.e(e.getMessage());
        }

        doInAbNormal();
    }

    public void doInAbNormal() {

    }
}
