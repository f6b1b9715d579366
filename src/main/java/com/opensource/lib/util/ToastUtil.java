/*
 * Shows short or long toasts using the LibraryApp instance as context, which is only set once
 * LibraryApp.onCreate has run.
 */
package com.opensource.lib.util;

import android.widget.Toast;

import com.dalnetro.sk.lib.LibraryApp;

public class ToastUtil {

    /**
     * Short  Toast  通知
     */
    public static void shortToast(String msg){
        Toast.makeText(LibraryApp.getInstance(),msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Long  Toast 通知
     */
    public static void longToast(String msg){
        Toast.makeText(LibraryApp.getInstance(),msg,Toast.LENGTH_LONG).show();
    }

}
