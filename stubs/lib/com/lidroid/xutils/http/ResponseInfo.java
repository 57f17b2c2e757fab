// A small stand-in for xUtils' ResponseInfo, written from the app's callers, with only the members they call.
package com.lidroid.xutils.http;

/** A successful reply: its body. */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
