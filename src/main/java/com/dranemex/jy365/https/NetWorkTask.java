/*
 * Runs one request off the UI thread and hands its result back on it. execute receives the request
 * id, a HashMap of parameters and a method code; doInBackground turns the id into a URL through
 * UrlStrings and calls the shared NetWorkConnector, and onPostExecute passes the result together
 * with the id to the callback.
 */
package com.dranemex.jy365.https;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

public class NetWorkTask extends AsyncTask<Object, Integer, Object> {

    private INetWorkCallBack iNetWorkCallBack;

    private NetWorkConnector netWorkConnector;

    // 请求标志
    private int requestId;

    private Context context;

    private HashMap<String, String> map;

    private int type;

    /**
     * The callback must itself be a Context, such as an Activity, or the cast throws
     * ClassCastException.
     */
    public NetWorkTask(INetWorkCallBack iNetWorkCallBack, int requestId) {
        context = (Context) iNetWorkCallBack;
        this.requestId = requestId;

        this.iNetWorkCallBack = iNetWorkCallBack;

        netWorkConnector = NetWorkConnector.getNetWorkConnector();
    }

    /**
     * Leaves requestId unset; doInBackground fills it from the execute arguments.
     */
    public NetWorkTask(INetWorkCallBack iNetWorkCallBack, Context context) {
        this.context = context;

        this.iNetWorkCallBack = iNetWorkCallBack;

        netWorkConnector = NetWorkConnector.getNetWorkConnector();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The arguments must come in this order: Integer id, HashMap<String, String> map, integer
        // method code; a wrong type or fewer than three arguments throws.
        requestId = (Integer) params[0];

        map = (HashMap<String, String>) params[1];
        type = (int) params[2];

        String url = UrlStrings.getUrl(requestId);

        return netWorkConnector.sendRequest(requestId, type, url, map);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // Runs on the UI thread; result is the response body String or null for any failure, so
        // callbacks must check for null.
        iNetWorkCallBack.onNetWorkResponse(requestId, result);

    }

}
