// A small stand-in for the Umeng social SDK's WeiXinShareContent, written from the app's callers, with only the members they call.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

/** The content of a share to WEIXIN. */
public class WeiXinShareContent extends BaseShareContent {

    public WeiXinShareContent() {
        super(SHARE_MEDIA.WEIXIN);
    }
}
