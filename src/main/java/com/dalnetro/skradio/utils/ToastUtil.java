package com.dalnetro.skradio.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.dalnetro.skradio.app.App;

/**
 * 提示工具：短提示、屏幕中间的提示和自定义时长的提示
 */
public class ToastUtil {

    /** Short toast through the application context. */
    public static void showShort(String msg) {
        Toast.makeText(App.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(App.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Short toast in the middle of the screen. */
    public static void showCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCenter(Context context, int resId) {
        showCenter(context, context.getString(resId));
    }

    /** Shows the text for the given number of milliseconds, then cancels it. */
    public static void showCustomToast(int resId, int duration) {
        showCustomToast(Toast.makeText(App.getAppContext(), resId, Toast.LENGTH_LONG), duration);
    }

    /** Shows the toast for the given number of milliseconds, then cancels it. */
    public static void showCustomToast(final Toast toast, int duration) {
        toast.show();
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
