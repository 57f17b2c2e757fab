/*
 * Helpers the account tests share, built on TestSupport and the app's shared preferences. toast
 * waits and then clears the toasts, so a repeated message needs a new showing each time. next
 * follows a click to the screen it started. saved and loggedIn read the login the app stores.
 * login signs in straight against the server, while logInOnTheLoginScreen signs in through the
 * 个人业务 tab.
 */
package com.dranemex.jy365.account;

import static com.dranemex.jy365.TestSupport.click;
import static com.dranemex.jy365.TestSupport.type;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.GRYWActivity;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.google.gson.JsonParser;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: toasts, following to the screen that opens, the stored login. */
final class Ui {
    private Ui() {
    }

    /** Waits for the toast, then forgets the toasts shown so far, so the next wait needs a new one. */
    static void toast(String text) {
        TestSupport.waitForToast(text);
        ShadowToast.reset();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /** Waits until the activity starts cls and sets that screen up with the intent it was given. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return TestSupport.open(from, cls).get();
    }

    static LoginBean saved() {
        // Reads the LoginBean stored under the key LoginInfo.
        return (LoginBean) SharedPreferencesUtils.getObject(RuntimeEnvironment.getApplication(), "LoginInfo");
    }

    static boolean loggedIn() {
        // False when no LoginStatus is stored.
        return SharedPreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "LoginStatus", false);
    }

    static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The login screen's 个人业务 tab. */
    static GRYWActivity personTab(LoginActivity login) {
        // The first tab's activity, held by the local activity manager as tab1.
        return (GRYWActivity) login.getLocalActivityManager().getActivity("tab1");
    }

    /** Logs a person in on the login screen's 个人业务 tab. */
    static void logInOnTheLoginScreen(String user, String password) {
        GRYWActivity gr = personTab(loginScreen());
        type(gr, R.id.edit_user_gr, user);
        type(gr, R.id.edit_pwd_gr, password);
        click(gr, R.id.login_button);
        toast("登录成功");
    }

    /** A code that is not this one. */
    static String wrong(String code) {
        // For 482913 it gives 000000, and for 000000 it gives 111111, so the result never equals
        // the code.
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** status of a login of this user through the given business type. */
    static String login(String user, String password, String type) {
        // Posts straight to the login endpoint, bypassing the screens, and returns only the status
        // field: 200 on success and -1 for a wrong password in these tests.
        return JsonParser.parseString(TestSupport.post("user/api/login", Map.of("username", user, "password", password,
                "loginYeWuLeiXing", type, "deviceCode", "test"))).getAsJsonObject().get("status").getAsString();
    }
}
