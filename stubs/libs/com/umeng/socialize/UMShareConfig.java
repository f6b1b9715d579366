// Stand-in for Umeng U-Share's UMShareConfig (not served by Maven Central): options handed to
// UMShareAPI.setShareConfig.
package com.umeng.socialize;

public class UMShareConfig {
    boolean needAuthOnGetUserInfo;

    /** true: getPlatformInfo asks the platform to authorise again before reading the profile. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
