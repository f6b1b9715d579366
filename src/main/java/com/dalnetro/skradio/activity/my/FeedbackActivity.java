/*
 * Feedback screen that builds its layout and listeners directly in onCreate. A long press on one
 * view copies a fixed account string to the clipboard, then offers a dialog whose confirm button
 * tries to open the WeChat launcher. A long press on a second view writes the bundled opinion_code
 * image as a PNG under Interface.getSDPath() and asks the media scanner to index it. Tapping
 * tv_entry_feedback opens OpinionActivity.
 */
package com.dalnetro.skradio.activity.my;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.app.Interface;
import com.dalnetro.skradio.extend.dialog.CustomAlertDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FeedbackActivity extends BaseActivity {

    private View v_wx_long_click, v_code_long_click;
    private TextView tv_entry_feedback;
    /**
     * Kept in a field so the dialog's own click listener can dismiss it. Each long press replaces
     * it with a new dialog.
     */
    private CustomAlertDialog customAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag is already in place while the base class's
        // onCreate runs.
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initToolbar(getString(R.string.my_opinion), false, null);
        v_wx_long_click = findViewById(R.id.v_wx_long_click);
        v_code_long_click = findViewById(R.id.v_code_long_click);
        tv_entry_feedback = (TextView) findViewById(R.id.tv_entry_feedback);

        v_wx_long_click.setOnLongClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // The label and the text of the clip are the same fixed string, copied as plain text.
            cm.setPrimaryClip(ClipData.newPlainText("example_account", "example_account"));
            customAlertDialog = new CustomAlertDialog(this, null, getString(R.string.copy_success_to_weixin), new NoDoubleClickListener() {
                @Override
                public void click(View v) {
                    // Only btn_confirm launches anything. Any other button id just reaches the
                    // dismiss below.
                    switch (v.getId()) {
                        case R.id.btn_confirm:
                            try {
                                Intent intent = new Intent();
                                // Names WeChat's launcher activity explicitly. If it is not
                                // installed, startActivity throws ActivityNotFoundException and
                                // the user sees a toast instead.
                                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                intent.setAction(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(cmp);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                ToastUtil.showShort(FeedbackActivity.this, R.string.no_install_weixin);
                            }
                            break;
                    }

                    if (customAlertDialog != null) {
                        customAlertDialog.dismiss();
                    }
                }
            });
            // Button texts and the three colors are applied after show(), to the dialog already on
            // screen.
            customAlertDialog.show();
            customAlertDialog.setBtnText(getString(R.string.to_weixin), getString(R.string.cancel));
            customAlertDialog.setColor(ContextCompat.getColor(this, R.color.main_color),
                    ContextCompat.getColor(this, R.color.main_color),
                    ContextCompat.getColor(this, R.color.main_color));
            return true;
        });

        v_code_long_click.setOnLongClickListener(v -> {
            // Requires opinion_code to be a bitmap resource, since the drawable is cast to
            // BitmapDrawable.
            BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.opinion_code);
            Bitmap img = d.getBitmap();
            String fn = "qr_code.png";
            // Each long press writes qr_code.png to the same path, overwriting the previous file.
            String p = Interface.getSDPath() + File.separator + fn;
            OutputStream os = null;
            try {
                os = new FileOutputStream(p);
                // PNG is lossless, so the quality value 100 has no effect on the output.
                img.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (Exception e) {
                // Returning false leaves the long press unconsumed and skips the toast and the
                // scan. The finally block still closes the stream if it was opened.
                return false;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }
            }
            ToastUtil.showShort(FeedbackActivity.this, R.string.code_save_success);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + p)));
            return true;
        });

        tv_entry_feedback.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                startActivity(new Intent(FeedbackActivity.this, OpinionActivity.class));
            }
        });
    }

}
