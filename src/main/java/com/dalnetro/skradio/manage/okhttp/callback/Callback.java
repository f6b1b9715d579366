/*
 * Base for request callbacks: a subclass turns the raw response into T, then receives either that
 * value or the failure, each tagged with the caller's request id.
 */
package com.dalnetro.skradio.manage.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 网络请求回调：parseNetworkResponse 在后台线程解析响应，onResponse / onError 在主线程执行
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
