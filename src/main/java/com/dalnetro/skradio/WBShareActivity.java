/*
 * Declares an activity that adds nothing to WBShareCallBackActivity and keeps all of its
 * behaviour.
 */
package com.dalnetro.skradio;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
