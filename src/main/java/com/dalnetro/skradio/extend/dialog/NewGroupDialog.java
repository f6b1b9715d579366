/*
 * Builds a dialog with a title, a text field, and close and confirm buttons. The Builder creates
 * the dialog at once, sizes its window from the screen metrics and wires listeners through private
 * setters; build returns that same instance. Views are inflated in the constructor, so the setters
 * work before the dialog is shown. getEditContent reads the field's current text whenever the
 * caller asks.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnetro.skradio.R;

public class NewGroupDialog extends Dialog {
    private Button mCloseButton, mConfirmButton;
    private TextView mTitleText;
    private EditText mNameEdit;

    public NewGroupDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        init();
    }

    /**
     * requestWindowFeature has to run before setContentView, or the platform throws. Doing both in
     * the constructor gives the Builder's setters their views right away.
     */
    private void init() {
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(getContext(), R.layout.dialog_new_group, null);
        mCloseButton = (Button) view.findViewById(R.id.btn_new_group_exit);
        mTitleText = (TextView) view.findViewById(R.id.tv_new_group_title);
        mNameEdit = (EditText) view.findViewById(R.id.edit_new_group_content);
        mConfirmButton = (Button) view.findViewById(R.id.btn_new_group_confirm);
        setContentView(view);
    }

    private void setCloseButton(View.OnClickListener listener) {
        mCloseButton.setOnClickListener(listener);
    }

    private void setTitleText(String title) {
        mTitleText.setText(title);
    }

    public String getEditContent() {
        return mNameEdit.getText().toString();
    }

    private void setConfirmButton(View.OnClickListener listener) {
        mConfirmButton.setOnClickListener(listener);
    }

    public static class Builder{
        private NewGroupDialog dialog;

        public Builder(Context context) {
            dialog = new NewGroupDialog(context);
            dialog.setCancelable(true);
            // Width is 67% and height 22% of the screen, truncated to int. For example, a
            // 1080x1920 display gives 723 by 422 pixels.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
            params.width = (int) (dm.widthPixels * 0.67);
            params.height = (int) (dm.heightPixels * 0.22);
        }

        /**
         * Returns the one dialog created in the constructor. Calling it twice gives the same
         * instance, and every Builder call changes that instance.
         */
        public NewGroupDialog build() {
            return dialog;
        }

        public Builder closeButton(View.OnClickListener listener) {
            dialog.setCloseButton(listener);
            return this;
        }

        public Builder title(String title) {
            dialog.setTitleText(title);
            return this;
        }

        public Builder confirmButton(View.OnClickListener listener) {
            dialog.setConfirmButton(listener);
            return this;
        }
    }
}
