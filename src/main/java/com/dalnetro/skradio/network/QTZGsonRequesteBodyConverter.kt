/*
 * Retrofit request-body converter: Gson's JsonWriter writes the value through the type's adapter
 * into an in-memory okio Buffer, and those bytes become a body typed as UTF-8 JSON.
 */
package com.dalnetro.skradio.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import java.io.IOException
import java.io.OutputStreamWriter
import kotlin.text.Charsets
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import retrofit2.Converter

/**
 * Writes a request body as UTF-8 JSON with the given Gson and the adapter of the declared type.
 */
class QTZGsonRequesteBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
    Converter<T, RequestBody> {

    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        val writer = OutputStreamWriter(buffer.outputStream(), Charsets.UTF_8)
        val jsonWriter = gson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing flushes the writer chain into the buffer; reading the bytes before this could
        // miss output still held in the writers.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }

    companion object {
        private val MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8")
    }
}
