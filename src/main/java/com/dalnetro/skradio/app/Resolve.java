package com.dalnetro.skradio.app;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 工具方法（旧版 B）
 */
public class Resolve {

    /**
     * True when the text is neither null nor empty after trimming.
     */
    public static boolean strIsNotNull(String str) {
        return str != null && str.trim().length() > 0;
    }

    /**
     * 屏幕中间显示的短提示
     */
    public static void centerToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
