// A small stand-in for the Umeng social SDK's SocializeConfig, written from the app's callers, with only the members they call.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** A share service's settings. */
public class SocializeConfig {

    /** The stand-in shows no toasts of its own, so there is nothing to turn off. */
    public void closeToast() {
    }

    /**
     * The handler waiting for this activity result. No SSO sign-in starts an activity in the
     * stand-in, so no result belongs to one: always null.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
