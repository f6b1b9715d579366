package com.dalnetro.skradio.ui.member;

import com.dalnetro.skradio.QTZApp;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the WeChat app for the pay tests (WeChat is a host that isn't here): it counts as
 * installed and keeps each request the app hands to the SDK.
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
}
