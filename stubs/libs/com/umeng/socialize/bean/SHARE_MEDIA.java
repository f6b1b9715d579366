// Stand-in for Umeng U-Share's SHARE_MEDIA (not served by Maven Central): the platforms a share or a
// sign-in goes to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA
}
