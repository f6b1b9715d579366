package com.dalnetro.skradio.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {

    private static final String TAG = "SkRadio";

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
