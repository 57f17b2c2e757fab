// A small stand-in for xUtils' HttpException, written from the app's callers, with only the members they call.
package com.lidroid.xutils.exception;

/** Why an HttpUtils request failed: an I/O error, or a reply with a status outside 2xx. */
public class HttpException extends Exception {

    /**
     * Carries no exception code, unlike xUtils, so a failing status shows only in the message.
     */
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
