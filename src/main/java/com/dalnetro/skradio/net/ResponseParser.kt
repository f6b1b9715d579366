/*
 * Parses a Response<T> envelope and returns its data field. It throws OKYAApiException unless
 * resultCode is "200" and a value exists.
 */
package com.dalnetro.skradio.net

import com.dalnetro.skradio.entity.Response
import com.dalnetro.skradio.network.OKYAApiException
import java.io.IOException
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.parse.AbstractParser

class ResponseParser<T> : AbstractParser<T> {
    protected constructor() : super()
    constructor(type: Class<T>) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: okhttp3.Response): T {
        val responseData = convert(
            response,
            ParameterizedTypeImpl[
                    Response::class.java,
                    mType]
        ) as Response<T>
        var data = responseData.data
        // For example, resultCode "200" with null data and T = String returns resultMsg in place
        // of the missing data, so only non-String calls fail on an empty data field.
        if (data == null && mType == String::class.java) data = responseData.resultMsg as T
        if (responseData.resultCode != "200" || data == null)
            throw OKYAApiException(responseData.resultCode, responseData.resultMsg, response)
        return data
    }

}
