package com.dalnetro.skradio.manage.okhttp.callback;

/**
 * 通用网络结果解析器
 */
public interface IGenericsSerializator
{
    <T> T transform(String response, Class<T> classOfT);
}
