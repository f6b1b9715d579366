/*
 * Shows a fixed purchased layout in the CheckInDialogStyle theme, with no listeners or state. The
 * Builder only constructs it, and build returns that instance for the caller to show.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalnetro.skradio.R;

public class PurchasedDialog extends Dialog {

    public PurchasedDialog(Context context) {
        super(context, R.style.CheckInDialogStyle);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.dialog_purchased, null);
        setContentView(view);
    }

    public static class Builder {
        private PurchasedDialog dialog;

        public Builder(Context context) {
            dialog = new PurchasedDialog(context);
        }

        public PurchasedDialog build() {
            return dialog;
        }
    }
}
