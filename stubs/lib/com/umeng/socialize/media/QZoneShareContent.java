// A small stand-in for the Umeng social SDK's QZoneShareContent, written from the app's callers, with only the members they call.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** The content of a share to QZONE. */
public class QZoneShareContent extends BaseShareContent {

    public QZoneShareContent() {
        super(SHARE_MEDIA.QZONE);
    }
}
