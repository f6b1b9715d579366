/*
 * Keeps the GET builder's url, tag, params, headers and id, but builds an OtherRequest with method
 * HEAD and null for its first two arguments.
 */
package com.dalnetro.skradio.manage.okhttp.builder;

import com.dalnetro.skradio.manage.okhttp.request.OtherRequest;
import com.dalnetro.skradio.manage.okhttp.request.RequestCall;

/**
 * headBuilder
 */
public class HeadBuilder extends GetBuilder
{

    @Override
    public RequestCall build()
    {
        return new OtherRequest(null, null, "HEAD", url, tag, params, headers, id).build();
    }

}
