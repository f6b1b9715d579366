// Stand-in for Umeng U-Share's UMShareAPI (not served by Maven Central). The real SDK hands a share or
// a sign-in to the platform's app (WeChat, QQ, Weibo); none is carried by this build, so a request
// ends the way the SDK ends one whose app is not installed: onStart, then onError with the SDK's
// "not installed" error (2008), both on the main thread. A test may play a platform's app with
// install(): its requests then end as that app answers them (the profile it is signed in with, a
// share done).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用";

    private static UMShareAPI instance;

    /** The platforms whose app is installed, with the profile (uid, name, iconurl ...) each is signed in with. */
    private static final Map<SHARE_MEDIA, Map<String, String>> INSTALLED = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** Installs the app of platform, signed in with this profile; null uninstalls it. */
    public static synchronized void install(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) INSTALLED.remove(platform);
        else INSTALLED.put(platform, new HashMap<>(profile));
    }

    /** Uninstalls every platform's app. */
    public static synchronized void uninstallAll() {
        INSTALLED.clear();
    }

    private static synchronized Map<String, String> installed(SHARE_MEDIA platform) {
        return INSTALLED.get(platform);
    }

    /** Reads the user's profile on the platform (uid, name, iconurl ...) through its app. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        Map<String, String> profile = installed(platform);
        main.post(() -> {
            listener.onStart(platform);
            if (profile != null) listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, new HashMap<>(profile));
            else listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new Throwable(NOT_INSTALLED));
        });
    }

    void share(SHARE_MEDIA platform, UMShareListener listener) {
        if (listener == null) return;
        boolean done = installed(platform) != null;
        main.post(() -> {
            listener.onStart(platform);
            if (done) listener.onResult(platform);
            else listener.onError(platform, new Throwable(NOT_INSTALLED));
        });
    }

    /**
     * Takes the results of the platform activities the SDK started; this stand-in starts none, so
     * there is never one to deliver.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
