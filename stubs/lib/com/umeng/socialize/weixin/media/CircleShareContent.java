// A small stand-in for the Umeng social SDK's CircleShareContent, written from the app's callers, with only the members they call.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

/** The content of a share to WEIXIN_CIRCLE. */
public class CircleShareContent extends BaseShareContent {

    public CircleShareContent() {
        super(SHARE_MEDIA.WEIXIN_CIRCLE);
    }
}
