// A small stand-in for xUtils' HttpRequest, written from the app's callers, with only the members they call.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
