/*
 * Holds one OkHttpClient for the network code, built by init with a 15 s connect timeout and 20 s
 * read and write timeouts, plus a logging interceptor in debug mode. httpClient stays null until
 * init runs, and each call to init replaces it.
 */
package com.opensource.lib.network;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络库共用的 OkHttpClient
 */
public class ZBOkHttp {

    private static final String TAG = "ZBOkHttp";

    public static OkHttpClient httpClient;

    /**
     * Builds the shared client; with debug on, each request's method, URL, status and time
     * are logged.
     */
    public static void init(boolean debug) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS);
        if (debug) {
            // Added as an application interceptor, so each call logs once. The time measured runs
            // until the response is returned, before its body is read.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    long start = System.nanoTime();
                    Response response = chain.proceed(request);
                    Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                            + " (" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + "ms)");
                    return response;
                }
            });
        }
        httpClient = builder.build();
    }
}
