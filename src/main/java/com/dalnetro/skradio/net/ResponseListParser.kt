/*
 * Parses an envelope whose data field is a JSON list of T and returns that list. A call fails with
 * OKYAApiException unless resultCode is "200" and the list is non-null.
 */
package com.dalnetro.skradio.net

import com.dalnetro.skradio.entity.Response
import com.dalnetro.skradio.network.OKYAApiException
import java.io.IOException
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.parse.AbstractParser

class ResponseListParser<T> : AbstractParser<List<T>> {
    protected constructor() : super()
    constructor(type: Class<T>) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: okhttp3.Response): List<T> {
        // Nesting List inside Response builds the full type Response<List<T>> for the converter.
        val responseData = convert(
            response,
            ParameterizedTypeImpl[
                    Response::class.java,
                    List::class.java,
                    mType]
        ) as Response<List<T>>
        val data = responseData.data as List<T>?
        if (responseData.resultCode != "200" || data == null)
            throw OKYAApiException(responseData.resultCode, responseData.resultMsg, response)
        return data
    }
}
