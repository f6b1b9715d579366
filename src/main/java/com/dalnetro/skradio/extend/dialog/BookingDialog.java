package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

/**
 * 一键预约装提醒
 */
public class BookingDialog extends Dialog {
    /**
     * Shows the given phone number in three groups and one button. The button calls the caller's
     * listener, then closes the dialog.
     */
    private View open_remind_btn;
    private TextView phone1_tv, phone2_tv, phone3_tv;
    private String phone;
    private View.OnClickListener onClickListener;

    public BookingDialog(Context context, int themeResId,String phone,View.OnClickListener onClickListener) {
        super(context, themeResId);
        this.phone = phone;
        this.onClickListener = onClickListener;
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_booking);
        open_remind_btn = findViewById(R.id.open_remind_btn);
        phone1_tv = (TextView) findViewById(R.id.phone1_tv);
        phone2_tv = (TextView) findViewById(R.id.phone2_tv);
        phone3_tv = (TextView) findViewById(R.id.phone3_tv);
        // An 11-character number is split 3-4-4; "12345678901" becomes "123", "4567" and "8901".
        // Any other length dismisses at once. A null phone throws NullPointerException here.
        if(phone.length() == 11){
            phone1_tv.setText(phone.substring(0,3));
            phone2_tv.setText(phone.substring(3,7));
            phone3_tv.setText(phone.substring(7,11));
        }else {
            // Setup still continues after dismiss, so the button is wired even though the dialog
            // is closing.
            dismiss();
        }
        GradientDrawable color = (GradientDrawable) open_remind_btn.getBackground();
        color.setColor(ContextCompat.getColor(getContext(),R.color.main_color));
        open_remind_btn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void click(View v) {
                // The caller's listener runs first, so it sees the dialog still open; dismiss
                // follows whatever it does.
                onClickListener.onClick(v);
                dismiss();
            }
        });
    }
}
