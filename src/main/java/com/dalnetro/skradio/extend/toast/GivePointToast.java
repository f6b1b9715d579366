/*
 * Shows the fixed toast_give_point layout as a short toast centred on screen. The view is inflated
 * once in the constructor, and it is set along with gravity and duration each time show() runs.
 */
package com.dalnetro.skradio.extend.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.dalnetro.skradio.R;

public class GivePointToast extends Toast {

	private View view;
	public GivePointToast(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.toast_give_point, null, false);
	}
	@Override
	public void show() {
		setGravity(Gravity.CENTER, 0,0);
		setDuration(LENGTH_SHORT);
		setView(view);
		super.show();
	}

}
