// A small stand-in for the Umeng social SDK's UMWXHandler, written from the app's callers, with only the members they call.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

/** The WeChat handler. WeChat is not reached in the stand-in, so its settings change nothing. */
public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setTitle(String title) {
    }

    public void showCompressToast(boolean show) {
    }

    public void setToCircle(boolean toCircle) {
    }
}
