/*
 * Gives access to the CookieStore used for network request cookies.
 */
package com.dalnetro.skradio.manage.okhttp.cookie.store;

/**
 * 网络访问cookie管理
 */
public interface HasCookieStore
{
    CookieStore getCookieStore();
}
