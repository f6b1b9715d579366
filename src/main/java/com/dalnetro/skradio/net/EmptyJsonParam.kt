/*
 * Builds a POST JSON parameter whose body is the literal JSON object "{}" when getParams() returns
 * null, and the converted parameters otherwise.
 */
package com.dalnetro.skradio.net

import okhttp3.RequestBody
import rxhttp.wrapper.param.IJsonObject
import rxhttp.wrapper.param.JsonParam
import rxhttp.wrapper.param.Method

class EmptyJsonParam(url: String) : JsonParam(url, Method.POST) {
    override fun getRequestBody(): RequestBody {
        val params = super.getParams()
        return if (params != null) convert(params) else RequestBody.create(IJsonObject.MEDIA_TYPE_JSON, "{}")
    }

}
