package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

/**
 * Yes/no prompt about binding a phone. It adds no logic of its own: the caller's listener handles
 * both buttons and must tell them apart by view id.
 */
public class BindPhoneSelectDialog extends Dialog {

    private Button btn_yes,btn_no;
    private NoDoubleClickListener noDoubleClickListener;

    public BindPhoneSelectDialog(@NonNull Context context, NoDoubleClickListener noDoubleClickListener) {
        super(context,R.style.RoundBgStyle);
        this.noDoubleClickListener = noDoubleClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_phone_select);
        btn_yes = (Button) findViewById(R.id.btn_yes);
        btn_no = (Button) findViewById(R.id.btn_no);
        // The cast needs the layout to give btn_yes a GradientDrawable background; any other
        // drawable type throws ClassCastException here. setColor changes that drawable, which may
        // be shared with other views using the same resource.
        GradientDrawable gradientDrawable = (GradientDrawable) btn_yes.getBackground();
        gradientDrawable.setColor(ContextCompat.getColor(getContext(),R.color.main_color));

        btn_no.setOnClickListener(noDoubleClickListener);
        btn_yes.setOnClickListener(noDoubleClickListener);
    }
}
