/*
 * Builds a centred short toast from toast_get_integral showing the given count after a plus sign.
 * The view is inflated and filled once in the constructor, then attached on every show().
 */
package com.dalnetro.skradio.extend.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnetro.skradio.R;

public class GetIntegralToast extends Toast {
	private View view;
	public GetIntegralToast(Context context,int qibi) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.toast_get_integral, null, false);
		TextView tv_qibi_count = (TextView) view.findViewById(R.id.tv_qibi_count);
		// For example, qibi 5 displays "+5".
		tv_qibi_count.setText("+"+qibi);
	}
	@Override
	public void show() {
		setGravity(Gravity.CENTER, 0,0);
		setDuration(LENGTH_SHORT);
		setView(view);
		super.show();
	}

}
