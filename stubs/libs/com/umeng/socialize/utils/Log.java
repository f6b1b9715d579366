// Stand-in for Umeng U-Share's utils.Log (not served by Maven Central): the SDK's logger, written to
// android.util.Log.
package com.umeng.socialize.utils;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
