// A small stand-in for the Umeng social SDK's UMSocialService, written from the app's callers, with only the members they call.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holds the content set for each platform plus a default text and image, and posts a share. No
 * platform is reached: a share completes at once, with the success code, carrying the content set
 * for its platform (or the defaults).
 */
public class UMSocialService {

    private static final int ST_CODE_SUCCESSED = 200;

    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private String text;
    private UMImage image;
    private SocializeEntity entity;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** A platform's content replaces that platform's; an image becomes the default image. */
    public void setShareMedia(UMediaObject media) {
        if (media instanceof BaseShareContent) {
            contents.put(((BaseShareContent) media).getTargetPlatform(), (BaseShareContent) media);
        } else {
            image = (UMImage) media;
        }
    }

    /** The default text. */
    public void setShareContent(String text) {
        this.text = text;
    }

    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        BaseShareContent content = platform == null ? null : contents.get(platform);
        UMImage shareImage = content != null && content.image != null ? content.image : image;
        entity = new SocializeEntity(platform, content == null ? null : content.title,
                content != null && content.text != null ? content.text : text,
                content == null ? null : content.targetUrl, shareImage == null ? 0 : shareImage.resId);
        listener.onComplete(platform, ST_CODE_SUCCESSED, entity);
    }

    /** The last completed share, null before the first. */
    public SocializeEntity getEntity() {
        return entity;
    }
}
