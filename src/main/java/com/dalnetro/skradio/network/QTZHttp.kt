/*
 * Builds the app's single OkHttpClient and keeps it in httpClient. init must run before httpClient
 * is read, or the notNull delegate throws. Every request passes through an interceptor that adds
 * headers for the JSON content type, a device id, the client kind, the app version and the app
 * type.
 */
package com.dalnetro.skradio.network

import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.properties.Delegates

import okhttp3.OkHttpClient

import com.orhanobut.hawk.Hawk
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.versionName

object QTZHttp {

    /**
     * These timeouts are counted in seconds, the unit passed to the builder.
     */
    private val HTTP_CONNECT_TIMEOUT = 15L
    private val HTTP_READ_TIMEOUT = 30L
    private val HTTP_WRITE_TIMEOUT = 15L

    var httpClient: OkHttpClient by Delegates.notNull()

    fun init(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(HTTP_CONNECT_TIMEOUT, TimeUnit.SECONDS)
        builder.readTimeout(HTTP_READ_TIMEOUT, TimeUnit.SECONDS)
        builder.writeTimeout(HTTP_WRITE_TIMEOUT, TimeUnit.SECONDS)
        // Attaches the stored device id and client info headers to every request
        builder.addInterceptor {
            // A fresh id is made on every request but kept only when Hawk holds no stored one, so
            // the first request's id becomes the stored device id.
            var uuid = UUID.randomUUID().toString()
            // Locking on the object stops two concurrent first requests from each storing a
            // different id.
            synchronized(this) {
            val contains = Hawk.contains("unique_id")
            val result: Else = if (contains) {
                uuid = Hawk.get("unique_id", uuid)
                NotDoElse(contains)
            } else {
                DoElse(contains)
            }
            result.elseLet {
                Hawk.put("unique_id", uuid)
            }
            }
            it.proceed(
                it
                    .request()
                    .newBuilder()
                    .addHeader("Content-type", "application/json; charset=utf-8")
                    .addHeader("UUID", uuid)
                    .addHeader("client", "ANDROID")
                    .addHeader("version", versionName)
                    .addHeader("appType", "tpi")
                    .build()
            )
        }
        httpClient = builder.build()
        return httpClient
    }
}
