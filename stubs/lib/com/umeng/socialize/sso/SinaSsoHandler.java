// A small stand-in for the Umeng social SDK's SinaSsoHandler, written from the app's callers, with only the members they call.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
