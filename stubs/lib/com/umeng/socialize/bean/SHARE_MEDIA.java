// A small stand-in for the Umeng social SDK's SHARE_MEDIA, written from the app's callers, with only the members they call.
package com.umeng.socialize.bean;

/** The platforms a share can go to. */
public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
