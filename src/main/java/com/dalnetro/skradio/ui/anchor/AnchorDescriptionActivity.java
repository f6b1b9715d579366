/*
 * Shows the anchor description screen. A long press on the description image copies a fixed
 * plain-text label to the clipboard and opens a confirm dialog. Confirming tries to start the
 * launcher activity of the external app named in the ComponentName as a new task, and shows a
 * toast if that app is missing. Either button then dismisses the dialog.
 */
package com.dalnetro.skradio.ui.anchor;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.BaseActivity;
import com.dalnetro.skradio.extend.dialog.CustomAlertDialog;
import com.dalnetro.skradio.utils.NoDoubleClickListener;
import com.dalnetro.skradio.utils.ToastUtil;

public class AnchorDescriptionActivity extends BaseActivity {
    private CustomAlertDialog customAlertDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setIsButterKnife is called before super.onCreate, so the flag is already set when the
        // base activity's onCreate runs.
        setIsButterKnife(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_description);
        initToolbar(getString(R.string.anchor_description),false,null);
        findViewById(R.id.img_anchor_desc).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("demo_account","demo_account");
                // The clipboard is written before the dialog appears, so the text stays copied
                // even if the user cancels.
                cm.setPrimaryClip(clip);

                // A new dialog replaces the field on every long press. The click listener
                // dismisses whichever dialog the field holds at click time.
                customAlertDialog = new CustomAlertDialog(AnchorDescriptionActivity.this, null, getString(R.string.copy_success_to_weixin), new NoDoubleClickListener() {
                    @Override
                    public void click(View v) {
                        // Only the confirm button has a case; any other button, such as cancel,
                        // goes straight to the dismissal below.
                        switch (v.getId()) {
                            case R.id.btn_confirm:
                                try {
                                    Intent intent = new Intent();
                                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setComponent(cmp);
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    ToastUtil.showShort(AnchorDescriptionActivity.this, R.string.no_install_weixin);
                                }
                                break;
                        }
                        if(customAlertDialog != null){
                            customAlertDialog.dismiss();
                        }
                    }
                });
                customAlertDialog.show();
                customAlertDialog.setBtnText(getString(R.string.to_weixin), getString(R.string.cancel));
                customAlertDialog.setColor(ContextCompat.getColor(AnchorDescriptionActivity.this, R.color.main_color),
                        ContextCompat.getColor(AnchorDescriptionActivity.this, R.color.main_color), ContextCompat.getColor(AnchorDescriptionActivity.this, R.color.main_color));
                // Returning true consumes the long press, so the view does not also report a
                // normal click.
                return true;
            }
        });
    }
}
