/*
 * Lazily builds one DefaultHttpClient with connect and read timeouts from HttpConstantValue and a
 * pooling connection manager. The same instance is returned on every later call.
 */
package com.dranemex.jy365.https;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 共用的HttpClient
 */
public class HttpClientFactory {

    private static HttpClient httpClient;

    /**
     * synchronized ensures concurrent first calls build the client only once. The pooling manager
     * lets that single client serve requests from several threads.
     */
    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, HttpConstantValue.CONNECT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, HttpConstantValue.READ_TIMEOUT);
            httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(), params);
        }
        return httpClient;
    }
}
