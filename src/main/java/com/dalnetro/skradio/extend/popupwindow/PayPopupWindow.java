/*
 * A purchase confirmation popup showing a title and price. Confirming calls BuyCallback.buy, and
 * either button then dismisses it. show dims the host Activity window by animating its alpha down
 * to 0.5, and the dismiss listener animates it back to 1.0. The context must be an Activity,
 * because setWindowAlpa casts it.
 */
package com.dalnetro.skradio.extend.popupwindow;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.utils.NoDoubleClickListener;

/**
 * 购买pop
 * 
 */
public class PayPopupWindow extends PopupWindow {
	private Context context;
	private View rootView;
	private TextView tv_title,tv_price;
	private Button btn_payment;
	private ImageView iv_close;
	private BuyCallback buyCallback;


	public PayPopupWindow(Context context, String title, String price, BuyCallback buyCallback) {
		this.context = context;
		this.buyCallback = buyCallback;
		rootView = LayoutInflater.from(context).inflate(R.layout.popup_window_pay, null);
		iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		tv_price = (TextView) rootView.findViewById(R.id.tv_price);
		btn_payment = (Button) rootView.findViewById(R.id.btn_payment);
		btn_payment.setOnClickListener(noDoubleClickListener);
		iv_close.setOnClickListener(noDoubleClickListener);
		tv_title.setText(title);
		// The price string fills both the price label and the payment button text through format
		// string resources.
		tv_price.setText(context.getString(R.string._yuan, price));
		btn_payment.setText(context.getString(R.string.confirm_payment_, price));
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// The alpha byte is 00, so the background is fully transparent, yet being non-null it
		// still lets outside touches dismiss.
		setBackgroundDrawable(new ColorDrawable(0x00808080));
		// Restores the window alpha on every dismissal, including outside touches.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpa(false);
			}
		});
	}

	/**
	 * Any click other than btn_payment, which here is iv_close, just closes. setWindowAlpa(false)
	 * runs here and again from the dismiss listener.
	 */
	private NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
		@Override
		public void click(View v) {
			switch (v.getId()) {
			case R.id.btn_payment:
				if (buyCallback != null) {
					buyCallback.buy();
				}
				break;
			}
			setWindowAlpa(false);
			dismiss();
		}
	};
	
	/**
	 * 在1.0与0.5之间渐变调整所在Activity窗口的透明度
	 */
	public void setWindowAlpa(boolean isOpen) {
		final Window window = ((Activity) context).getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		ValueAnimator va = null;
		if (isOpen) { //1.0---->0.5
			va = ValueAnimator.ofFloat(1f, 0.5f);
		} else { //0.5---->1.0
			va=ValueAnimator.ofFloat(0.5f, 1.0f);
		}
		// On each frame the animated value is written into the shared LayoutParams and reapplied.
		// With the default easing, opening passes alpha 0.75 at 200 ms and reaches 0.5 at 400 ms.
		va.setDuration(400);
		//给其增加一个监听器
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onAnimationUpdate(ValueAnimator animation) {
				lp.alpha = (float)animation.getAnimatedValue();
				window.setAttributes(lp);
			}
		});
		//开始属性动画
		va.start();
	}

	/**
	 * Dimming starts before the popup appears; view only supplies the anchor window.
	 */
	public void show(View view ) {
		setWindowAlpa(true);
		showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public interface BuyCallback {
		void buy();
	}

}
