// Stand-in for Umeng U-Share's WBShareCallBackActivity (not served by Maven Central): the activity the
// Weibo app returns a share's result to. No Weibo share is ever started from this build, so there is
// no result to pass on and the activity closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
