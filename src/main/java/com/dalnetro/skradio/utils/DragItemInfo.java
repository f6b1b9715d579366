/*
 * Pairs an ImageView with an arbitrary payload object; both public fields start null.
 */
package com.dalnetro.skradio.utils;

import android.widget.ImageView;

public class DragItemInfo {
	public ImageView dragImgView = null;	
	public Object obj = null;
	
	public DragItemInfo(){
		
	}
}
