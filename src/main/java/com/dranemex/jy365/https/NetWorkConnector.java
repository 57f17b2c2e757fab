/*
 * Performs the actual HTTP exchange for NetWorkTask. One shared instance takes a method code from
 * HttpConstantValue, a URL from UrlStrings and a parameter map, and returns the response body as a
 * String. doHttpRequest picks the transport by method code: GET and DELETE append a query string
 * and use HttpURLConnection, while POST and PUT send a form-encoded body through the client from
 * HttpClientFactory. Every failure ends as null: a non-200 status sets it inside doHttpRequest,
 * and any thrown exception is caught in requestData. The last result is kept in fields shared by
 * all callers.
 */
package com.dranemex.jy365.https;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * http请求类
 */

public class NetWorkConnector {

    private static final String TAG = "NetWorkConnector";

    /**
     * Holds the last response body, or null after a failure; requestData overwrites it on every
     * call.
     */
    private static String response;

    /**
     * Created once at class load; both getNetWorkConnector overloads return this same instance,
     * and the private constructor stops any other from being made.
     */
    private static NetWorkConnector netWorkConnector = new NetWorkConnector();
    /**
     * Set to the same value as response just before requestData returns it.
     */
    private Object object;

    private long currentTime = System.currentTimeMillis();

    private NetWorkConnector() {

    }

    public static NetWorkConnector getNetWorkConnector(Context context) {

        return netWorkConnector;
    }

    public static NetWorkConnector getNetWorkConnector() {

        return netWorkConnector;
    }

    /**
     * Passes straight through to requestData; the request itself is built from method, requestUrl
     * and map alone.
     */
    public Object sendRequest(int urlId, int method, String
            requestUrl, Map<String, String> map) {

        return requestData(urlId, method, requestUrl, map);

    }

    /**
     * Returns the body string for a 200 response and null otherwise; exceptions from
     * doHttpRequest, such as a socket timeout or a malformed URL, are printed and turned into null
     * instead of being thrown to the caller.
     */
    public Object requestData(int urlId, int method, String urlString,
                              Map<String, String> map) {
        Gson gson = new Gson();

        try {
            response = doHttpRequest(method, urlString, map);
        } catch (Exception e) {
            e.printStackTrace();
            response = null;
        }

        object = response;

        return object;

    }

    /**
     * http请求
     *
     * @param method    请求方法
     * @param urlString 请求url
     * @param map       请求参数
     * @return 返回
     * @throws Exception exception
     */

    private String doHttpRequest(int method, String urlString,
                                 Map<String, String> map) throws Exception {
        // Stays null for a non-200 status and for any method code that has no branch.
        String resonseData = null;
        // Only codes 0, 1, 4 and 5 have branches; GET_TYPE (2) and every other value go to
        // default.
        switch (method) {
            case HttpConstantValue.TYPE_GET:

                HttpURLConnection conn;
                StringBuffer sb = new StringBuffer(urlString);
                // Each entry is appended as key=value& directly after the URL, so the URL is
                // expected to end in '?'; the pairs come in the map's own iteration order.
                if ((map != null) && (map.size() > 0)) {
                    for (Entry<String, String> entry : map.entrySet()) {
                        sb.append(entry.getKey()).append("=").append(entry
                                .getValue()).append("&");
                    }
                }
                // Drops the final character: with {a=1} on a URL ending 'user/api/login?', the
                // text '...login?a=1&' becomes '...login?a=1'; with an empty or null map there is
                // no '&', so the trailing '?' is the character removed.
                sb.deleteCharAt(sb.length() - 1);
                urlString = sb.toString().trim();
                Log.i("#############3", urlString);
                URL url = new URL(urlString);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(HttpConstantValue.CONNECT_TIMEOUT);
                conn.setRequestProperty("encoding", HttpConstantValue
                        .UTF_8);
                // 连接服务器

                conn.connect();

                // Only status 200 counts as success; any other code, including other 2xx codes,
                // yields null and a warning in the log.
                if (conn.getResponseCode() == 200) {
                    resonseData = new String(StreamTools.readInputStream(conn.getInputStream()));

                } else {
                    resonseData = null;
                    Log.w(TAG, "IOException connect exception, " +
                            "response code is" + conn
                            .getResponseCode());
                }
                break;
            case HttpConstantValue.TYPE_POST:
                HttpPost httpPost = new HttpPost(urlString);
                HttpParams httpParams = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParams,
                        HttpConstantValue.CONNECT_TIMEOUT);
                HttpConnectionParams.setSoTimeout(httpParams,
                        HttpConstantValue.READ_TIMEOUT);
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // Entries are sorted by value, not by key, in ascending String order before they
                // become form fields, so {a=9, b=2} is sent as b=2&a=9. A null map or a null value
                // throws here, and requestData then returns null.
                List<Entry<String, String>> list = new ArrayList<>(map.entrySet());
                Collections.sort(list, new Comparator<Entry<String, String>>() {
                    //升序排序
                    public int compare(Entry<String, String> o1, Entry<String, String> o2) {
                        return o1.getValue().compareTo(o2.getValue());
                    }

                });

                for (Entry<String, String> entry : list) {
                    params.add(new BasicNameValuePair(entry.getKey(),
                            entry.getValue()));
                }

                HttpClient httpClient = HttpClientFactory
                        .getHttpClient();
                // The fields are URL-encoded as UTF-8 into the request body, so the POST URL
                // carries no query string.
                httpPost.setEntity(new UrlEncodedFormEntity(params, HttpConstantValue.UTF_8));

                // Closes pooled connections whose keep-alive has expired before the shared client
                // is used for this request.
                httpClient.getConnectionManager().closeExpiredConnections();
                // Turns off Expect: 100-continue, so the body goes out at once instead of waiting
                // for the server's interim reply.
                httpPost.getParams().setBooleanParameter(CoreProtocolPNames
                        .USE_EXPECT_CONTINUE, false);

                HttpResponse httpResponse = httpClient.execute(httpPost);

                if (httpResponse.getStatusLine().getStatusCode() == 200) {

                    HttpEntity httpEntity = httpResponse.getEntity();

                    // EntityUtils.toString decodes the body as UTF-8 and reads the entity to its
                    // end, which also releases the connection.
                    resonseData = EntityUtils.toString(httpEntity, HttpConstantValue
                            .UTF_8);

                } else {
                    resonseData = null;
                    // 读完回应, 连接才回到连接池
                    EntityUtils.consume(httpResponse.getEntity());
                }

                break;

            case HttpConstantValue.TYPE_PUT:
                HttpPut httpput = new HttpPut(urlString);
                // Declares a form-encoded UTF-8 body, matching the UrlEncodedFormEntity built
                // below.
                httpput.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                HttpParams httpParamsput = new BasicHttpParams();
                HttpConnectionParams.setConnectionTimeout(httpParamsput,
                        HttpConstantValue.CONNECT_TIMEOUT);
                HttpConnectionParams.setSoTimeout(httpParamsput,
                        HttpConstantValue.READ_TIMEOUT);
                List<NameValuePair> paramsput = new ArrayList<NameValuePair>();

                // Unlike POST, the PUT fields keep the map's own iteration order with no sorting;
                // a null map throws here and requestData returns null.
                for (Entry<String, String> entry : map.entrySet()) {
                    paramsput.add(new BasicNameValuePair(entry.getKey(),
                            entry.getValue()));
                }

                HttpClient httpClientput = HttpClientFactory
                        .getHttpClient();
                httpput.setEntity(new UrlEncodedFormEntity(paramsput, HttpConstantValue.UTF_8));

                // The client is prepared as in the POST branch: expired connections are closed and
                // Expect: 100-continue is off.
                httpClientput.getConnectionManager().closeExpiredConnections();
                httpput.getParams().setBooleanParameter(CoreProtocolPNames
                        .USE_EXPECT_CONTINUE, false);

                HttpResponse httpResponseput = httpClientput.execute(httpput);

                if (httpResponseput.getStatusLine().getStatusCode() == 200) {

                    HttpEntity httpEntity = httpResponseput.getEntity();

                    resonseData = EntityUtils.toString(httpEntity, HttpConstantValue
                            .UTF_8);

                } else {
                    resonseData = null;
                    // 读完回应, 连接才回到连接池
                    EntityUtils.consume(httpResponseput.getEntity());
                }

                break;
            case HttpConstantValue.TYPE_DELETE:
                // The query is built as in GET: key=value& pairs are appended, then the last
                // character is removed.
                StringBuffer sbdelete = new StringBuffer(urlString);
                if ((map != null) && (map.size() > 0)) {
                    for (Entry<String, String> entry : map.entrySet()) {
                        sbdelete.append(entry.getKey()).append("=").append(entry
                                .getValue()).append("&");
                    }
                }
                sbdelete.deleteCharAt(sbdelete.length() - 1);
                String deleteUrl = sbdelete.toString().trim();
                // 商品详情的删除请求不带参数
                if (urlString.contains("productsDetail")) {
                    // Uses the untouched URL, so for a URL containing productsDetail the map
                    // entries are dropped and no character is trimmed.
                    deleteUrl = urlString;
                }
                Log.d("url---->", deleteUrl);
                HttpURLConnection conndelete;
                URL urldelete = new URL(deleteUrl);
                conndelete = (HttpURLConnection) urldelete.openConnection();
                // Sends a real HTTP DELETE; the response is handled as in GET, with 200 giving the
                // body and any other code giving null plus a warning.
                conndelete.setRequestMethod("DELETE");
                conndelete.setConnectTimeout(HttpConstantValue.CONNECT_TIMEOUT);
                conndelete.setRequestProperty("encoding", HttpConstantValue
                        .UTF_8);
                // 连接服务器

                conndelete.connect();
                if (conndelete.getResponseCode() == 200) {
                    resonseData = new String(StreamTools.readInputStream(conndelete.getInputStream()));
                } else {
                    resonseData = null;
                    Log.w(TAG, "IOException connect exception, " +
                            "response code is" + conndelete
                            .getResponseCode());
                }
                break;

            // Unknown method codes send nothing and return null.
            default:
                break;
        }
        return resonseData;
    }
}
