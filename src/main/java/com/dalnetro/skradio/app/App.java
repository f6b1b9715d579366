package com.dalnetro.skradio.app;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dalnetro.skradio.QTZApp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * The old-B Application: the static getters the old screens read. It runs in the same process as
 * the current QTZApp, which extends it, so its set-up and SkRadioApplication's run once each.
 */
public class App extends SkRadioApplication {
    private static App app;
    private static HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static App getApp() {
        return app;
    }

    public static Context getAppContext() {
        return app.getApplicationContext();
    }

    /** The media cache proxy, made on first use. */
    public static synchronized HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(app);
        }
        return proxy;
    }

    /** The WeChat API that QTZApp registers at start. */
    public static IWXAPI getIwxapi() {
        return QTZApp.Companion.getIwxapi();
    }
}
