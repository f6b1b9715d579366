/*
 * Lets a request builder take parameters as a whole map or one pair at a time.
 */
package com.dalnetro.skradio.manage.okhttp.builder;

import java.util.Map;

/**
 * 请求参数
 */
public interface HasParamsable
{
    OkHttpRequestBuilder params(Map<String, String> params);
    OkHttpRequestBuilder addParams(String key, String val);
}
