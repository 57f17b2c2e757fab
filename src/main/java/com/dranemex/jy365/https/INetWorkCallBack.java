/*
 * Delivers a finished request's result back to the caller, paired with its request id.
 */
package com.dranemex.jy365.https;

/**
 * asyncTask请求回调接口
 */
public interface INetWorkCallBack {
    void onNetWorkResponse(int urlId, Object o);
}
