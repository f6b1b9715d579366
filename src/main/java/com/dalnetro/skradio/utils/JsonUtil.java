package com.dalnetro.skradio.utils;

import com.dalnetro.skradio.data.result.ListResult;
import com.dalnetro.skradio.data.result.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 把服务器返回的 json 解析成带 ack 的结果对象
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /** Parses {"ack":..,"data":{..}} into a Result whose data is a clazz. */
    public static <T> Result<T> fromResult(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(Result.class, clazz).getType());
    }

    /** Parses {"ack":..,"data":[..],"totalpage":..} into a ListResult of clazz. */
    public static <T> ListResult<T> fromResultList(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(ListResult.class, clazz).getType());
    }
}
