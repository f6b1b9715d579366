/*
 * Shows at most one loading dialog through this class: showLoadingMessage first dismisses the one
 * held in sDialog, then builds, shows and stores a new one, and dismiss closes and forgets it.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalnetro.skradio.R;

/**
 * 全局唯一的加载框：showLoadingMessage 显示（message 为 null 时只有转圈），dismiss 关闭
 */
public class LoadingHUD {

    private static Dialog sDialog;

    public static void showLoadingMessage(Context context, String message, boolean cancelable) {
        dismiss();
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        TextView messageView = (TextView) dialog.findViewById(R.id.tv_loading_message);
        if (message == null) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
        // cancelable only lets the back key close it; touches outside never do.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        sDialog = dialog;
    }

    public static void dismiss() {
        if (sDialog != null) {
            // A dialog closed by the back key is no longer showing but is still held, so only the
            // reference is cleared.
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
