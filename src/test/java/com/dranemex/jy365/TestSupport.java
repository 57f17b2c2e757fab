package com.dranemex.jy365;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.OutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Shared by the tests: one stand-in server for the run, waiting for replies, logging a user in. */
public final class TestSupport {

    private static StandInServer server;

    private TestSupport() {
    }

    /** The stand-in server; the app's UrlStrings.DOMAIN points at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("jy365.domain", server.domain());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, or fails after a few seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the given text is the latest toast. */
    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Posts a form to the stand-in server as the app does and returns the reply text. */
    public static String post(String path, Map<String, String> params) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().domain() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            return c.getResponseCode() == 200
                    ? new String(c.getInputStream().readAllBytes(), "UTF-8") : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Creates a user on the server, logs it in through the API and saves the login as the app does. */
    public static LoginBean logIn(String mobile, String password) {
        server().addUser(mobile, mobile, password);
        String json = post("user/api/login", Map.of("username", mobile, "password", password,
                "loginYeWuLeiXing", "1", "deviceCode", "test"));
        LoginBean bean = new Gson().fromJson(json, LoginBean.class);
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.saveBoolean(context, "LoginStatus", true);
        SharedPreferencesUtils.saveObject(context, "LoginInfo", bean);
        return bean;
    }
}
