package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import anet.channel.util.StringUtils;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.App;

/**
 * Alert with a title, content and two buttons that share one caller listener. The chained setters
 * (setColor, setBtnText, setTextLittleSize) touch views found in onCreate. Android runs onCreate
 * on the first show() or create(), so calling a setter before that throws NullPointerException on
 * a null view.
 */
public class CustomAlertDialog extends Dialog {
    private String title, content;
    private View.OnClickListener clickListener;
    private Button btn_confirm, btn_cancel;

    private TextView tv_title, tv_content;
    /**
     * 创建对话框
     *
     * @param context
     */
    public CustomAlertDialog(@NonNull Context context, String title, String content, View.OnClickListener clickListener) {
        super(context, R.style.RoundBgStyle);
        this.clickListener = clickListener;
        this.title = title;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_alert);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_confirm = findViewById(R.id.btn_confirm);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        // Both buttons get the same listener, so it must branch on view id to know which was
        // pressed.
        btn_confirm.setOnClickListener(clickListener);
        btn_cancel.setOnClickListener(clickListener);
        // The title view is made visible only for a non-blank title. A blank or null title leaves
        // it in whatever state the layout gives it.
        if (StringUtils.isNotBlank(title)){
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
        tv_content.setText(content);
    }

    /**
     * A value of 0 means "leave as is", so fully transparent black (0x00000000) cannot be set
     * through this method. Each call returns this, so calls can be chained.
     */
    public CustomAlertDialog setColor(int btnColor,int titleColor,int contentColor){
        if (btnColor!=0){
            btn_cancel.setTextColor(btnColor);
            btn_confirm.setTextColor(btnColor);
        }
        if (titleColor!=0){
            tv_title.setTextColor(titleColor);
        }
        if (contentColor!=0){
            tv_content.setTextColor(contentColor);
        }
        return this;
    }

    /**
     * Blank or null text keeps the layout's button label; for example, setBtnText("OK", "")
     * changes only the confirm button.
     */
    public CustomAlertDialog setBtnText(String yesText,String noText){
        if (StringUtils.isNotBlank(yesText))
            btn_confirm.setText(yesText);
        if (StringUtils.isNotBlank(noText))
            btn_cancel.setText(noText);
        return this;
    }

    public CustomAlertDialog setTextLittleSize(){
        // the dimension is read in pixels, so the size is applied in pixels
        tv_content.setTextSize(TypedValue.COMPLEX_UNIT_PX,App.getAppContext().getResources().getDimensionPixelSize(R.dimen.alert_dialog_content_text_size));
        return this;
    }

}
