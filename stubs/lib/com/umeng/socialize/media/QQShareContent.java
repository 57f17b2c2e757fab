// A small stand-in for the Umeng social SDK's QQShareContent, written from the app's callers, with only the members they call.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** The content of a share to QQ. */
public class QQShareContent extends BaseShareContent {

    public QQShareContent() {
        super(SHARE_MEDIA.QQ);
    }
}
