/*
 * A wheel picker for a cycle length from 20 to 45. Every wheel change and the completion button
 * report the value as a string through PopCycleWindow, and the button then dismisses the popup.
 */
package com.dalnetro.skradio.extend.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalnetro.skradio.R;
import com.renvolio.OnWheelChangedListener;
import com.renvolio.WheelView;
import com.renvolio.adapters.NumericWheelAdapter;

public class CyclePopWindow extends PopupWindow implements OnWheelChangedListener {
	
	private LayoutInflater layoutInflater;
	private String cycleLength;
	private Context context;
	private WheelView cycle;
	
	private PopCycleWindow pcw;
	
	public CyclePopWindow(Context context) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.cycle, null);
		this.context = context;
		this.setContentView(v);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initPop(v);
	}
	private void initPop(View viewGroup) {
		cycle = (WheelView) viewGroup.findViewById(R.id.cycle);
		viewGroup.findViewById(R.id.cycle_complete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The wheel index is offset by the adapter minimum: index 0 gives "20" and index
				// 25 gives "45".
				cycleLength = (cycle.getCurrentItem()+20)+"";
				pcw.SaveCycle(cycleLength);
				CyclePopWindow.this.dismiss();
			}
		});
		cycle.setViewAdapter(new NumericWheelAdapter(context,20, 45));
		// Index 8 makes the wheel start at 28.
		cycle.setCurrentItem(8);
		cycle.setCyclic(true);
		// setOnCycleListener must be called before the wheel is touched, because onChanged calls
		// pcw without a null check.
		cycle.addChangingListener(this);
	}
	
	public interface PopCycleWindow {
		void SaveCycle(String cycleLength);
	}
	
	public void setOnCycleListener(PopCycleWindow pcw) {
		this.pcw =pcw;
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The value is taken from the wheel's current item rather than newValue, using the same
		// +20 offset as the button.
		cycleLength = (cycle.getCurrentItem()+20)+"";
		pcw.SaveCycle(cycleLength);
	}

}
