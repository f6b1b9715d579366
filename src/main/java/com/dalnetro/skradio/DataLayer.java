/*
 * One client built at class load and shared by all callers: 15-second connect timeout, 20-second
 * read and write timeouts.
 */
package com.dalnetro.skradio;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 数据层共用的 OkHttpClient（api/APIService 的 Retrofit 用它发请求）
 */
public class DataLayer {

    public static final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();
}
