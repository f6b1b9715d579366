package com.dalnetro.skradio;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the WeChat app for the pay and share tests (WeChat is a host that isn't here), in one of two
 * ways: install() stands in for the app's WeChat SDK (QTZApp.iwxapi): it counts as installed and keeps
 * each request the app hands to the SDK; installApp() leaves the real SDK and installs a package it
 * takes for WeChat's app.
 */
public final class FakeWeChat {
    public final List<BaseReq> sent = new ArrayList<>();
    private final IWXAPI sdk = QTZApp.Companion.getIwxapi();

    public static FakeWeChat install() {
        FakeWeChat weChat = new FakeWeChat();
        QTZApp.Companion.setIwxapi((IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return true;
                        case "sendReq":
                            weChat.sent.add((BaseReq) args[0]);
                            return true;
                        default:
                            return method.getReturnType() == boolean.class ? false
                                    : method.getReturnType() == int.class ? 0 : null;
                    }
                }));
        return weChat;
    }

    /** Gives the app its WeChat SDK back (on this host it finds no WeChat installed). */
    public void uninstall() {
        QTZApp.Companion.setIwxapi(sdk);
    }

    /** The last pay request handed to WeChat. */
    public PayReq lastPay() {
        return (PayReq) sent.get(sent.size() - 1);
    }

    /** The share request handed to WeChat at this place (0 for the first). */
    public SendMessageToWX.Req shared(int index) {
        return (SendMessageToWX.Req) sent.get(index);
    }

    /**
     * Installs WeChat's app as the WeChat SDK recognises it (its signature), so that the app hands its
     * requests to it: they show as started activities. With sdkInfo the app also declares its SDK level
     * and pay screen, as the pay requests need.
     */
    public static void installApp(boolean sdkInfo) throws ClassNotFoundException {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[] {new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        if (sdkInfo) {
            weChat.applicationInfo = new ApplicationInfo();
            weChat.applicationInfo.packageName = weChat.packageName;
            weChat.applicationInfo.metaData = new Bundle();
            weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION",
                    com.tencent.mm.opensdk.constants.Build.SDK_INT);
            weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                    "com.tencent.mm.plugin.wallet_index.ui.OrderHandlerUI");
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }
}
