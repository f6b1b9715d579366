package com.dalnetro.skradio.data.result;

import com.google.gson.annotations.SerializedName;

/**
 * Old-B envelope of one object: {"ack", "data", "count", "errorMsg"}. Used raw when only ack
 * matters, and as Result<T> from Retrofit or JsonUtil.fromResult.
 */
public class Result<T> extends AckResult {
    @SerializedName("data")
    private T data;
    @SerializedName("count")
    private int count;
    @SerializedName("errorMsg")
    private String errorMsg;

    public Result() {
    }

    public T getData() {
        return data;
    }

    public int getCount() {
        return count;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
