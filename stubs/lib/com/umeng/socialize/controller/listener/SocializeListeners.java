// A small stand-in for the Umeng social SDK's SocializeListeners, written from the app's callers, with only the members they call.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public final class SocializeListeners {

    private SocializeListeners() {
    }

    /** Told when a share starts and how it ended (stCode 200: shared). */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }
}
