/*
 * Parses a NodeResponse<T> envelope, where the payload is the okyaCourseNodeDto field and not a
 * generic data field.
 */
package com.dalnetro.skradio.net

import com.dalnetro.skradio.entity.NodeResponse
import com.dalnetro.skradio.network.OKYAApiException
import java.io.IOException
import rxhttp.wrapper.entity.ParameterizedTypeImpl
import rxhttp.wrapper.parse.AbstractParser

class ResponseParserNode<T> : AbstractParser<T> {
    protected constructor() : super()
    constructor(type: Class<T>) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: okhttp3.Response): T {
        val responseData = convert(
            response,
            ParameterizedTypeImpl[
                    NodeResponse::class.java,
                    mType]
        ) as NodeResponse<T>
        // The payload field is cast to T without a check, so a type mismatch shows up later at the
        // caller.
        var data = responseData.okyaCourseNodeDto as T?
        if (data == null && mType == String::class.java) data = responseData.resultMsg as T
        if (responseData.resultCode != "200" || data == null)
            throw OKYAApiException(responseData.resultCode, responseData.resultMsg, response)
        return data
    }

}
