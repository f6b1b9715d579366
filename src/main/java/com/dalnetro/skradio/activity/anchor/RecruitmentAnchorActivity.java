/*
 * Shows the recruitment layout and fills its title2 bar through ActivityEx2.Init with type 0,
 * which makes the back button close the screen.
 */
package com.dalnetro.skradio.activity.anchor;

import android.os.Bundle;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.activityex.ActivityEx2;

public class RecruitmentAnchorActivity extends ActivityEx2{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recruitment_anchor);
		
		Init(0, "\u4e3b\u64ad\u62db\u52df");
	}
	
	
}
