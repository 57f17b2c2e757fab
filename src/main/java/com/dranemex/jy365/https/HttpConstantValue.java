/*
 * Constants shared by the https classes: the method codes that NetWorkConnector.doHttpRequest
 * switches on, connect and read timeouts in milliseconds, the UTF-8 charset name and a cookie key.
 */
package com.dranemex.jy365.https;

/**
 * http请求支持类
 */
public abstract class HttpConstantValue {

    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;
    /**
     * No branch in doHttpRequest handles value 2, so a request made with it falls to the default
     * case and yields null.
     */
    public static final int GET_TYPE = 2;

    public static final int TYPE_PUT = 4;

    public static final int TYPE_DELETE = 5;
    public static final int CONNECT_TIMEOUT = 5000;

    public static final int READ_TIMEOUT = 20000;

    public static final String UTF_8 = "UTF-8";

    public static final String sp_cookie = "cookie_container";

}
