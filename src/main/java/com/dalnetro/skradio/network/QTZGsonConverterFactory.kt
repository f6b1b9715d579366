/*
 * Supplies Retrofit with body converters backed by one Gson instance: for each request or response
 * type it asks Gson for a TypeAdapter of that type and passes the adapter and Gson to a converter
 * class.
 */
package com.dalnetro.skradio.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import okhttp3.RequestBody

import retrofit2.Converter
import retrofit2.Retrofit

class QTZGsonConverterFactory private constructor(private val gson: Gson): Converter.Factory() {

    companion object {
        /**
         * JvmOverloads lets Java callers call create() with no argument, which builds a default
         * Gson.
         */
        @JvmOverloads
        fun create(gson: Gson = Gson()) =
            QTZGsonConverterFactory(gson)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit) = OKYAGsonResponseBodyConverter(gson, gson.getAdapter(TypeToken.get(type)) as TypeAdapter<*>)

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> = QTZGsonRequesteBodyConverter(gson, gson.getAdapter(TypeToken.get(type)) as TypeAdapter<*>)
}
