/*
 * Base activity for layouts that contain the activity_title2 back button and title views.
 * Subclasses must call Init after setContentView, because goBack looks those views up at that
 * point. Init then sets the title text in the application's shared typeface.
 */
package com.dalnetro.skradio.activity.activityex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.app.SkRadioApplication;

public class ActivityEx2 extends Activity {
	private SkRadioApplication app;
	private ImageButton back;
	private TextView title;

	@SuppressLint("NewApi")
	protected void Init(int type, String mTitle) {
		goBack(type);
		this.title.setTypeface(SkRadioApplication.getXiTextTypeface());
		this.title.setText(mTitle);
	}

	protected void goBack(int type) {
		back = (ImageButton) findViewById(R.id.activity_title2_back);
		title = (TextView) findViewById(R.id.activity_title2_title);
		app = (SkRadioApplication) getApplicationContext();
		// Only type 0 makes the back button finish the activity; any other value leaves the button
		// with no click handler.
		if (type == 0) {
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ActivityEx2.this.finish();
				}
			});
		}
	}

}
