/*
 * Shows the fixed sign-in layout in the CheckInDialogStyle theme. The constructor is private, so
 * the nested Builder is the only way to get one, and build returns the instance it created.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalnetro.skradio.R;

public class SignInDialog extends Dialog {

    private SignInDialog(Context context) {
        super(context, R.style.CheckInDialogStyle);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.dialog_sign_in, null);
        setContentView(view);
    }

    public static class Builder {
        private SignInDialog dialog;

        public Builder(Context context) {
            dialog = new SignInDialog(context);
        }

        public SignInDialog build() {
            return dialog;
        }
    }
}
