package com.sollator.logic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import tencent.tls.platform.TLSUserInfo;

/**
 * 直播 IM 登录管理。The IM account is the app user: imLogin takes the user id and the IM signature
 * the app server hands out at login (MyUserInfo.getImsign), keeps them in Hawk as the last login and
 * reports the result to the one callback set by the screen in front. The Tencent IM service itself
 * is not reachable from this build, so the session is the stored pair.
 */
public class TCLoginMgr {

    private static final String KEY_IDENTIFIER = "tc_login_identifier";
    private static final String KEY_USER_SIG = "tc_login_user_sig";

    private static TCLoginMgr instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TCLoginCallback tcLoginCallback;

    public static synchronized TCLoginMgr getInstance() {
        if (instance == null) {
            instance = new TCLoginMgr();
        }
        return instance;
    }

    /**
     * Result of imLogin and checkCacheAndLogin, delivered on the main thread.
     */
    public interface TCLoginCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public void setTCLoginCallback(TCLoginCallback callback) {
        tcLoginCallback = callback;
    }

    public void removeTCLoginCallback() {
        tcLoginCallback = null;
    }

    /**
     * The result is posted to the main thread, so a screen that calls this in onCreate and sets
     * its callback in onResume still receives it.
     */
    public void imLogin(final String identifier, final String userSig) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
                    notifyFailure(-1, "缺少直播账号或签名");
                    return;
                }
                Hawk.put(KEY_IDENTIFIER, identifier);
                Hawk.put(KEY_USER_SIG, userSig);
                if (tcLoginCallback != null) {
                    tcLoginCallback.onSuccess();
                }
            }
        });
    }

    /**
     * Logs in again with the last stored account; without one the callback gets a failure.
     */
    public void checkCacheAndLogin() {
        String identifier = Hawk.get(KEY_IDENTIFIER, null);
        String userSig = Hawk.get(KEY_USER_SIG, null);
        if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(userSig)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyFailure(-1, "没有已登录的直播账号");
                }
            });
        } else {
            imLogin(identifier, userSig);
        }
    }

    /**
     * The account of the last successful login, or null when there is none.
     */
    public TLSUserInfo getLastUserInfo() {
        String identifier = Hawk.get(KEY_IDENTIFIER, null);
        if (TextUtils.isEmpty(identifier)) {
            return null;
        }
        TLSUserInfo userInfo = new TLSUserInfo();
        userInfo.identifier = identifier;
        return userInfo;
    }

    /**
     * Forgets the stored account, so checkCacheAndLogin fails until the next imLogin.
     */
    public void logout() {
        Hawk.delete(KEY_IDENTIFIER);
        Hawk.delete(KEY_USER_SIG);
    }

    private void notifyFailure(int code, String msg) {
        if (tcLoginCallback != null) {
            tcLoginCallback.onFailure(code, msg);
        }
    }
}
