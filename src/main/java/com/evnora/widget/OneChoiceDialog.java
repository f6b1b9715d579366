/*
 * Builds a themed dialog with a title, a message and one confirm button. Only the nested Builder
 * creates it: its constructor makes the dialog at once and sizes the window, each chained call
 * writes text or a listener straight into views found at inflation, and build() returns that same
 * instance unshown.
 */
package com.evnora.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalnetro.skradio.R;

public class OneChoiceDialog extends Dialog {

    private TextView mTitleText;
    private TextView mContentText;
    private Button mSureBtn;

    /**
     * Private, so the Builder is the only way in, and it always applies the ShortVideoDialog
     * theme.
     */
    private OneChoiceDialog(@NonNull Context context) {
        this(context, R.style.ShortVideoDialog);
    }

    private OneChoiceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Views are looked up once and cached; if the layout lacks one of these ids, that field
        // stays null and its setter throws NullPointerException.
        View contentView = View.inflate(getContext(), R.layout.dialog_two_choice, null);
        mTitleText = (TextView) contentView.findViewById(R.id.tv_title);
        mContentText = (TextView) contentView.findViewById(R.id.tv_content);
        mSureBtn = (Button) contentView.findViewById(R.id.btn_sure);
        setContentView(contentView);
    }

    private void setTitleText(String title) {
        mTitleText.setText(title);
    }

    private void setContentText(String content) {
        mContentText.setText(content);
    }

    private void setSureText(String sure) {
        mSureBtn.setText(sure);
    }

    /**
     * Replaces any earlier listener; nothing in this class dismisses the dialog on click, so the
     * listener must do that itself.
     */
    private void setSureClick(View.OnClickListener clickListener) {
        mSureBtn.setOnClickListener(clickListener);
    }

    public static class Builder {
        private OneChoiceDialog dialog;

        /**
         * Width and height are written into the window's existing layout parameters, in whole
         * pixels from the dimension resources.
         */
        public Builder(Context context) {
            dialog = new OneChoiceDialog(context);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = context.getResources().getDimensionPixelSize(R.dimen.publish_error_dialog_width);
            attributes.height = context.getResources().getDimensionPixelSize(R.dimen.publish_error_dialog_height);
        }

        /**
         * Returns the same instance on every call; Builder calls made afterwards still change this
         * dialog.
         */
        public OneChoiceDialog build() {
            return dialog;
        }

        public OneChoiceDialog.Builder title(String content) {
            dialog.setTitleText(content);
            return this;
        }

        public OneChoiceDialog.Builder content(String content) {
            dialog.setContentText(content);
            return this;
        }

        public OneChoiceDialog.Builder sure(String content) {
            dialog.setSureText(content);
            return this;
        }

        public OneChoiceDialog.Builder sureClick(View.OnClickListener clickListener) {
            dialog.setSureClick(clickListener);
            return this;
        }
    }
}
