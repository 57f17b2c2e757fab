// A small stand-in for the Umeng social SDK's QZoneSsoHandler, written from the app's callers, with only the members they call.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

    /**
     * This stub ignores the app id and key, which the SDK's handler uses to reach QQ.
     */
    public QZoneSsoHandler(Activity activity, String appId, String appKey) {
    }
}
