/*
 * Countdown timer for a verification-code button: the constructor stores the button's current
 * text, each tick shows the remaining whole seconds, and onFinish puts that text back and enables
 * the button.
 */
package com.dalnetro.skradio.extend;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.dalnetro.skradio.R;

/**
 * 验证码倒计时：计时中按钮显示“N秒后重新获取”，结束时恢复原来的文字并重新可点
 */
public class VerifyCodeCdt extends CountDownTimer {

    private final TextView mTextView;
    private final CharSequence mOriginalText;

    public VerifyCodeCdt(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
        mOriginalText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated, so 59,400 ms left shows 59.
        mTextView.setText(mTextView.getContext().getString(R.string.repeat_verify_code_time, (int) (millisUntilFinished / 1000)));
    }

    @Override
    public void onFinish() {
        mTextView.setText(mOriginalText);
        mTextView.setEnabled(true);
    }
}
