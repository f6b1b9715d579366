/*
 * Builds a themed confirm-or-cancel dialog showing one message above two buttons. The private
 * constructor inflates the layout and caches the three views. The nested Builder owns the single
 * instance from its own constructor onward, so each chained call edits those views immediately
 * rather than storing values for later. Window size comes from the same two dimension resources on
 * every construction.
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

public class TwoChoiceDialog extends Dialog {

    private TextView mContentText;
    private Button mSureBtn;
    private Button mCancelBtn;

    private TwoChoiceDialog(@NonNull Context context) {
        this(context, R.style.ShortVideoDialog);
    }

    /**
     * The Builder reaches this through the one-argument constructor, so the theme is always
     * ShortVideoDialog.
     */
    private TwoChoiceDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // A missing id leaves its field null, and the matching setter then throws
        // NullPointerException.
        View errorView = View.inflate(getContext(), R.layout.dialog_one_choice, null);
        mContentText = (TextView) errorView.findViewById(R.id.tv_content);
        mSureBtn = (Button) errorView.findViewById(R.id.btn_sure);
        mCancelBtn = (Button) errorView.findViewById(R.id.btn_cancel);
        setContentView(errorView);
    }

    private void setContentText(String content) {
        mContentText.setText(content);
    }

    private void setSureText(String sure) {
        mSureBtn.setText(sure);
    }

    private void setCancelText(String cancel) {
        mCancelBtn.setText(cancel);
    }

    private void setSureButton(View.OnClickListener clickListener) {
        mSureBtn.setOnClickListener(clickListener);
    }

    /**
     * The cancel button gets no default behaviour here; without a listener, tapping it does
     * nothing.
     */
    private void setCancelButton(View.OnClickListener clickListener) {
        mCancelBtn.setOnClickListener(clickListener);
    }

    public static class Builder {
        private TwoChoiceDialog dialog;

        /**
         * Sizing happens before any text is set, in whole pixels taken from the dimension
         * resources.
         */
        public Builder(Context context) {
            dialog = new TwoChoiceDialog(context);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = context.getResources().getDimensionPixelSize(R.dimen.publish_error_dialog_width);
            attributes.height = context.getResources().getDimensionPixelSize(R.dimen.publish_error_dialog_height);
        }

        /**
         * Does not show the dialog; calling it twice returns the same object.
         */
        public TwoChoiceDialog build() {
            return dialog;
        }

        public TwoChoiceDialog.Builder content(String content) {
            dialog.setContentText(content);
            return this;
        }

        public TwoChoiceDialog.Builder sure(String content) {
            dialog.setSureText(content);
            return this;
        }

        public TwoChoiceDialog.Builder cancel(String content) {
            dialog.setCancelText(content);
            return this;
        }

        public TwoChoiceDialog.Builder sureBtn(View.OnClickListener clickListener) {
            dialog.setSureButton(clickListener);
            return this;
        }

        public TwoChoiceDialog.Builder cancelBtn(View.OnClickListener clickListener) {
            dialog.setCancelButton(clickListener);
            return this;
        }
    }
}
