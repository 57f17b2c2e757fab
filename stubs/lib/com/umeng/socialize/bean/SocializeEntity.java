// A small stand-in for the Umeng social SDK's SocializeEntity, written from the app's callers, with only the members they call.
package com.umeng.socialize.bean;

/** What a completed share carried: the platform and the title, text, link and image resource posted. */
public class SocializeEntity {

    public final SHARE_MEDIA platform;
    public final String title;
    public final String text;
    public final String targetUrl;
    /** The drawable id of the shared image, 0 for none. */
    public final int imageRes;

    public SocializeEntity(SHARE_MEDIA platform, String title, String text, String targetUrl, int imageRes) {
        this.platform = platform;
        this.title = title;
        this.text = text;
        this.targetUrl = targetUrl;
        this.imageRes = imageRes;
    }
}
