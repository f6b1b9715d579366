package com.dalnetro.skradio.utils;

/**
 *	自定义volley请求回调
 */
public interface VolleyRequestCallback {

    /**
     * 请求成功会触发情况
     * @param data
     */
    public void Success(Object data);

    /**
     * 请求创建时触发的回调
     */
    public void Reply();

    /**
     * 请求失败或异常时触发的回调
     */
    public void Fail();

}
