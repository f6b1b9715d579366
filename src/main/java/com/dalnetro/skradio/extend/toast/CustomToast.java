/*
 * Shows a short toast centred on screen with either a caller-supplied view or a text from the
 * toast_custom layout. The text overloads inflate that layout, set the string and pass the result
 * to show(View), which attaches and displays it.
 */
package com.dalnetro.skradio.extend.toast;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetro.skradio.R;

public class CustomToast extends Toast {
    /**
     * Kept so each text overload can inflate toast_custom with the same context the toast was
     * built with.
     */
    private Context context;

    public CustomToast(Context context) {
        super(context);
        this.context = context;
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_SHORT);
    }

    public CustomToast show(View v) {
        setView(v);
        super.show();
        return this;
    }

    public CustomToast show(String message) {
        // The inflated root is cast to TextView, so toast_custom's root must be a TextView or this
        // cast throws.
        TextView textView = (TextView)LayoutInflater.from(context).inflate(R.layout.toast_custom, null, false);
        textView.setText(message);
        return show(textView);
    }

    public CustomToast show(@StringRes int id) {
        TextView textView = (TextView)LayoutInflater.from(context).inflate(R.layout.toast_custom, null, false);
        textView.setText(id);
        return show(textView);
    }
}
