/*
 * Shows a non-cancelable dialog with three text options and sends every click on them to one
 * listener supplied by the caller. The dialog never dismisses itself, so the caller tells the
 * options apart by view id and decides when to close it.
 */
package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

/**
 * 直播类型选择dialog
 */
public class LiveTypeDialog extends Dialog {

    private TextView tv_internal_meeting;//内部会议
    private TextView tv_public_class;//公开课
    private TextView tv_cancel;//取消

    private NoDoubleClickListener noDoubleClickListener;

    /**
     * Uses the NoTitleDialog style. The listener is only stored here and is attached to the views
     * in onCreate.
     */
    public LiveTypeDialog(@NonNull Context context, NoDoubleClickListener noDoubleClickListener) {
        this(context, R.style.NoTitleDialog,noDoubleClickListener);
    }


    public LiveTypeDialog(@NonNull Context context, @StyleRes int themeResId,NoDoubleClickListener noDoubleClickListener) {
        super(context, themeResId);

        this.noDoubleClickListener = noDoubleClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_live_type);

        // With this false the back key does not close the dialog either, so closing it is left to
        // the listener's handling of the three views.
        setCancelable(false);//点击空白处消失是否消失

        tv_internal_meeting = (TextView) findViewById(R.id.tv_internal_meeting);
        tv_public_class = (TextView) findViewById(R.id.tv_public_class);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        //设置监听
        tv_internal_meeting.setOnClickListener(noDoubleClickListener);
        tv_public_class.setOnClickListener(noDoubleClickListener);
        tv_cancel.setOnClickListener(noDoubleClickListener);
    }

}
