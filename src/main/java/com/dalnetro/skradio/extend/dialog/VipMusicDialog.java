/*
 * Shows a members-only notice. Its single back button dismisses the dialog and finishes the
 * Activity it was created with, so leaving the notice also leaves that screen. Touching outside
 * does not close it, but the back key still can, because only setCanceledOnTouchOutside(false) is
 * set.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.dalnetro.skradio.R;

/**
 * 会员专属音乐提示dialog
 */
public class VipMusicDialog extends Dialog{
    /**
     * The Activity serves as the dialog's context and is kept so the button can finish it.
     */
    public VipMusicDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public VipMusicDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    private Button back;
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vip_music_dialog);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        back = (Button) findViewById(R.id.vip_dialog_back);
        back.setOnClickListener(new CollectionDialogOnClickListener());
    }

    //弹窗内按钮监听
    private class CollectionDialogOnClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View v) {
            // Only the back button is registered with this listener, so any other id does nothing.
            switch (v.getId()) {
                case R.id.vip_dialog_back:
                    dismiss();
                    activity.finish();
                    break;
            }
        }
    }
}
