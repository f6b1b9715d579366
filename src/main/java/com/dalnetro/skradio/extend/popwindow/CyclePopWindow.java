/*
 * Shows a bottom popup with a cyclic number wheel offering 20 to 45. Every wheel change and the
 * completion button report the chosen value as a string to the PopCycleWindow callback.
 * setOnCycleListener must therefore be called before the wheel is moved or completion is tapped.
 * Completion also dismisses the window.
 */
package com.dalnetro.skradio.extend.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalnetro.skradio.R;
import com.renvolio.OnWheelChangedListener;
import com.renvolio.WheelView;
import com.renvolio.adapters.NumericWheelAdapter;

public class CyclePopWindow extends PopupWindow implements
		OnWheelChangedListener {
	private Context context;
	private LayoutInflater layoutInflater;

	private WheelView cycle;
	private String cycleLength;
	private PopCycleWindow pcw;

	public CyclePopWindow(Context context) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = layoutInflater.inflate(R.layout.cycle, null);
		this.context = context;

		this.setContentView(v);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(android.R.style.Animation_InputMethod);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initPop(v);
	}

	private void initPop(View viewGroup) {
		cycle = (WheelView) viewGroup.findViewById(R.id.cycle);
		viewGroup.findViewById(R.id.cycle_complete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Wheel items are indexed from the adapter's minimum of 20, so item 8
						// gives "28".
						cycleLength = (cycle.getCurrentItem() + 20) + "";
						pcw.SaveCycle(cycleLength);
						CyclePopWindow.this.dismiss();
					}
				});

		cycle.setViewAdapter(new NumericWheelAdapter(context, 20, 45));
		// Item 20 - 12 = 8, so the wheel opens on 28.
		cycle.setCurrentItem(20 - 12);
		cycle.setCyclic(true);
		cycle.addChangingListener(this);
	}

	public interface PopCycleWindow {
		public abstract void SaveCycle(String cycleLength);
	}

	public void setOnCycleListener(PopCycleWindow pcw) {
		this.pcw = pcw;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Fires on every step of the wheel, so the callback can receive several values before
		// completion is tapped.
		cycleLength = (cycle.getCurrentItem() + 20) + "";
		pcw.SaveCycle(cycleLength);
	}
}
