// Stand-in for Umeng share's platform names (com.umeng.socialize, not served on Maven Central):
// the three sign-in platforms of the login screen.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA
}
