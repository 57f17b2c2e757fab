// A small stand-in for the Umeng social SDK's BaseShareContent, written from the app's callers, with only the members they call.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** What to share to one platform: title, text, link and image. */
public abstract class BaseShareContent implements UMediaObject {

    private final SHARE_MEDIA platform;
    public String title;
    public String text;
    public String targetUrl;
    public UMImage image;

    protected BaseShareContent(SHARE_MEDIA platform) {
        this.platform = platform;
    }

    public SHARE_MEDIA getTargetPlatform() {
        return platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String text) {
        this.text = text;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }
}
