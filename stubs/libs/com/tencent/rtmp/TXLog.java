// Stand-in for Tencent LiteAV's TXLog (not served by Maven Central): the SDK's logger, written to
// android.util.Log.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
