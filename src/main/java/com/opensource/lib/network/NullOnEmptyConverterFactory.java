/*
 * Wraps the converter that comes after this factory, so an empty body is closed and returned as
 * null. It must be added to the Retrofit builder before the converter it guards, since
 * nextResponseBodyConverter only looks at later factories.
 */
package com.opensource.lib.network;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 响应体为空时返回 null，不交给后面的 Gson 解析（Gson 对空内容会抛异常）
 */
public class NullOnEmptyConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody body) throws IOException {
                // A length of -1 means the length is unknown, so it is not treated as empty and
                // goes to the delegate.
                if (body.contentLength() == 0) {
                    body.close();
                    return null;
                }
                return delegate.convert(body);
            }
        };
    }
}
