/*
 * Lazily creates one Retrofit set up with the shared OkHttpClient, RxJava2 call adapters and the
 * Gson converter factory. init returns it and builds it on first call under a class lock.
 */
package com.dalnetro.skradio.network

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class QTZRetrofit private constructor() {

	lateinit var retrofit: Retrofit

	/**
	 * The skradio.server system property, when set, overrides the default base URL.
	 */
	private var baseUrl = System.getProperty("skradio.server", BASE_URL_RELEASE)

	init {
		// This must run first so that httpClient is set before builder.client reads it.
		QTZHttp.init()
		val builder = Retrofit.Builder()
		builder.client(QTZHttp.httpClient)
		builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
		builder.addConverterFactory(QTZGsonConverterFactory.create())
        builder.baseUrl(baseUrl)
        retrofit = builder.build()
    }

	companion object {
		@Volatile
		private var instance: QTZRetrofit? = null

		private const val debug = true
		private const val BASE_URL_RELEASE = "https://dev.api-server.example"

		fun init(): QTZRetrofit {
			return instance ?: synchronized(QTZRetrofit::class.java) {
				if (instance == null) {
					instance = QTZRetrofit()
				}
				return instance!!
			}
		}
	}
}
