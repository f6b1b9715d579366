package com.dalnetro.skradio.manage.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * cookie
 */
public interface CookieStore
{

    /**
     * 将Cookie对象放入缓存中
     */
    void add(HttpUrl uri, List<Cookie> cookie);

    /**
     *获取cookie
     */
    List<Cookie> get(HttpUrl uri);

    /**
     * 获取所有cookie
     */
    List<Cookie> getCookies();

    /**
     * 通过cookie移除
     */
    boolean remove(HttpUrl uri, Cookie cookie);

    /**
     * 全部清除
     */
    boolean removeAll();
}
