/*
 * Counts down on a TextView, showing the remaining whole seconds on each tick. When time runs out
 * it restores a resend label and makes the view clickable and focusable again.
 */
package com.dalnetro.skradio.extend.countdowntimer;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownTimerEx extends CountDownTimer {
	TextView validateBtn;
	Context context;

	public CountDownTimerEx(long millisInFuture, long countDownInterval,
			TextView validateBtn, Context context) {
		super(millisInFuture, countDownInterval);
		this.validateBtn = validateBtn;
		this.context = context;
	}

	@Override
	public void onFinish() {
		validateBtn.setText("重新发送");
		validateBtn.setFocusable(true);
		validateBtn.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 59,500 ms remaining shows 59.
		int s = (int) (millisUntilFinished / 1000);
		validateBtn.setText("获取中(" + s + "s)");
	}
}
