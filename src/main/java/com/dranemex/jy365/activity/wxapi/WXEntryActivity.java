/*
 * Inherits all behaviour from WXCallbackActivity and adds nothing of its own.
 */
package com.dranemex.jy365.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
