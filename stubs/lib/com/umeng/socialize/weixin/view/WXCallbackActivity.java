// A small stand-in for the Umeng social SDK's WXCallbackActivity, written from the app's callers, with only the members they call.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/** Where WeChat hands back a share's result. The stand-in has no WeChat, so the screen just closes. */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
