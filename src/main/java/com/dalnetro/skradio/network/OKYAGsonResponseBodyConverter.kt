/*
 * A Retrofit converter that reads the whole body into a string and parses it twice. The first
 * parse is into CustomStatus to run isRequestFailed(), and the second turns the same text into T
 * through the TypeAdapter.
 */
package com.dalnetro.skradio.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.dalnetro.skradio.data.CustomStatus
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.text.Charsets
import okhttp3.ResponseBody
import retrofit2.Converter

class OKYAGsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
    Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        // string() uses up the stream, so both parses work from this buffered text and not from
        // the body.
        val body = value.string()

        val retData = gson.fromJson(body, CustomStatus::class.java)
        val isRequestFailed = retData.isRequestFailed()
        // A failed status only closes the body early. Parsing still goes on from the saved string,
        // so the caller gets a T either way.
        if (isRequestFailed) {
            value.close()
        }

        val contentType = value.contentType()
        val charset = contentType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8

        // The text is re-encoded in the Content-Type charset, or in UTF-8 when none is given, so
        // the reader decodes it the same way.
        val inputStream: InputStream = ByteArrayInputStream(body.toByteArray(charset))
        val reader = InputStreamReader(inputStream, charset)
        val jsonReader = gson.newJsonReader(reader)

        try {
            return adapter.read(jsonReader)
        } finally {
            value.close()
        }
    }

}
