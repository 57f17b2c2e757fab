// A small stand-in for the Umeng social SDK's UMSsoHandler, written from the app's callers, with only the members they call.
package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * A platform's sign-in and share handler. The stand-in shares without any platform SDK, so adding a
 * handler registers nothing and no sign-in result ever arrives.
 */
public abstract class UMSsoHandler {

    public void addToSocialSDK() {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
