// Stand-in for Umeng U-Share's UMShareAPI (not served by Maven Central). The real SDK hands a share or
// a sign-in to the platform's app (WeChat, QQ, Weibo); none is carried by this build, so every
// request ends the way the SDK ends one whose app is not installed: onStart, then onError with the
// SDK's "not installed" error (2008), both on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final String NOT_INSTALLED = "错误码：2008 错误信息：没有安装应用";

    private static UMShareAPI instance;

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

    /** Reads the user's profile on the platform (uid, name, iconurl ...) through its app. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        main.post(() -> {
            listener.onStart(platform);
            listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE, new Throwable(NOT_INSTALLED));
        });
    }

    void share(SHARE_MEDIA platform, UMShareListener listener) {
        if (listener == null) return;
        main.post(() -> {
            listener.onStart(platform);
            listener.onError(platform, new Throwable(NOT_INSTALLED));
        });
    }

    /**
     * Takes the results of the platform activities the SDK started; this stand-in starts none, so
     * there is never one to deliver.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
