// A small stand-in for xUtils' HttpException, written from the app's callers, with only the members they call.
package com.lidroid.xutils.exception;

/** Why an HttpUtils request failed: an I/O error, or a reply with a status outside 2xx (then the code). */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    /** The reply's HTTP status, or 0 when no reply came. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
