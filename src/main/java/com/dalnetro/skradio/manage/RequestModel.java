/*
 * Three entry points build an OkHttp Request, as a form POST, a GET with a query, or a JSON POST.
 * Each hands it to send, which enqueues it on one shared client. Parsing runs in
 * callback.parseNetworkResponse on OkHttp's worker thread. The parsed result, or any failure, is
 * then posted to the main thread through a Handler, so onResponse and onError run on the UI
 * thread. The request id passed to the callback is 0 in every path.
 */
package com.dalnetro.skradio.manage;

import android.os.Handler;
import android.os.Looper;

import com.dalnetro.skradio.manage.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：表单 POST、GET 或 JSON POST，结果交给 Callback（解析在后台线程，回调在主线程）
 */
public class RequestModel {

    /**
     * One client is shared by every request, so its connection pool and dispatcher threads are
     * reused.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main Looper, so the posted runnables run on the UI thread whichever thread
     * posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the map as a form to url; every request has id 0.
     */
    public static <T> void requestPost(String url, Map<String, String> params, final Callback<T> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty field rather than dropped.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        send(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /**
     * GETs url with the map (may be null) as query parameters.
     */
    public static <T> void requestGet(String url, Map<String, String> params, final Callback<T> callback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, on the caller's thread
        // and before any callback runs.
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value becomes an empty query parameter rather than being dropped.
                query.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        send(new Request.Builder().url(query.build()).get().build(), callback);
    }

    /**
     * Posts the JSON object as the request body to url.
     */
    public static <T> void requestPostBody(String url, JSONObject json, final Callback<T> callback) {
        // The whole object is sent as one UTF-8 JSON body; json must not be null.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        send(new Request.Builder().url(url).post(body).build(), callback);
    }

    private static <T> void send(Request request, final Callback<T> callback) {
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status becomes an IOException, so it reaches the same onError
                        // path as network and parse failures.
                        throw new IOException("request failed, code " + response.code());
                    }
                    // Parsing happens here on the background thread, before posting, so heavy
                    // parsing stays off the UI thread.
                    final T result = callback.parseNetworkResponse(response, 0);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                } finally {
                    // Closing in finally releases the response whether parsing succeeded or
                    // failed, so parseNetworkResponse must finish reading the body before it
                    // returns.
                    response.close();
                }
            }
        });
    }
}
