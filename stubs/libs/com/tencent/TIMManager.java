// Stand-in for Tencent IM SDK's TIMManager (not served by Maven Central). IM is a host service this
// build carries no session for: nobody is ever logged in, so the login user is empty, as the SDK
// reports it before a login.
package com.tencent;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return instance;
    }

    public String getLoginUser() {
        return "";
    }
}
