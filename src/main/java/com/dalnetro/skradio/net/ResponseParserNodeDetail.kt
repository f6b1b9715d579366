/*
 * Parses a NodeDetailResponse<T> envelope and returns its okyaCourseNodeCardlDto field as T.
 */
package com.dalnetro.skradio.net

import com.dalnetro.skradio.entity.NodeDetailResponse
import com.dalnetro.skradio.network.OKYAApiException
import java.io.IOException
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.parse.AbstractParser

class ResponseParserNodeDetail<T> : AbstractParser<T> {
    protected constructor() : super()
    constructor(type: Class<T>) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: okhttp3.Response): T {
        val responseData = convert(
            response,
            ParameterizedTypeImpl[
                    NodeDetailResponse::class.java,
                    mType]
        ) as NodeDetailResponse<T>
        // This follows the same flow as the other parsers, but reads a different payload field, so
        // each envelope class needs its own parser.
        var data = responseData.okyaCourseNodeCardlDto as T?
        if (data == null && mType == String::class.java) data = responseData.resultMsg as T
        if (responseData.resultCode != "200" || data == null)
            throw OKYAApiException(responseData.resultCode, responseData.resultMsg, response)
        return data
    }

}
