package com.sollator.logic;

/**
 * 直播 IM 登录管理。The Tencent IM SDK is not part of this build, so no IM session is ever opened
 * and logout has nothing to end.
 */
public class TCLoginMgr {

    private static TCLoginMgr instance;

    public static synchronized TCLoginMgr getInstance() {
        if (instance == null) {
            instance = new TCLoginMgr();
        }
        return instance;
    }

    public void logout() {
    }
}
