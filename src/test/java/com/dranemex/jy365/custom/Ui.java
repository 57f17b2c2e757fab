package com.dranemex.jy365.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** What the 定制 tests share: logging in (as a member), subscriptions made through the API, finding views. */
final class Ui {
    static final String PW = "123456";

    private Ui() {
    }

    /** A fresh test: the server up, and no dialog cached from an earlier test's screens. */
    static void reset() {
        TestSupport.server();
        DialogUtil.mManagerDialog = null;
    }

    /** A new user, made a member by the test's own call, logged in again so the app sees vip "2". */
    static LoginBean member(String mobile) {
        TestSupport.logIn(mobile, PW);
        TestSupport.server().setVip(mobile, true);
        String json = TestSupport.post("user/api/login", Map.of("username", mobile, "password", PW,
                "loginYeWuLeiXing", "1", "deviceCode", "test"));
        LoginBean bean = new Gson().fromJson(json, LoginBean.class);
        SharedPreferencesUtils.saveObject(RuntimeEnvironment.getApplication(), "LoginInfo", bean);
        return bean;
    }

    /** Adds a subscription as 2008 does; returns its guid. */
    static String subscribe(LoginBean me, String name, String keys, String area, String city, String types,
                            String hangYe, String zhuanYe) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("authcode", me.authInfo.authcode);
        p.put("mingCheng", name);
        p.put("keyWords", keys);
        p.put("area", area);
        p.put("city", city);
        p.put("gongGaoLeiXing", types);
        p.put("hangYeLeiXing", hangYe);
        p.put("zhuanYeLeiBie", zhuanYe);
        String reply = TestSupport.post("mfgg/api/addgzq", p);
        assertTrue(reply, reply.contains("\"200\""));
        List<State.Subscription> subs = user(me).subscriptions;
        return subs.get(subs.size() - 1).guid;
    }

    static State.User user(LoginBean me) {
        return TestSupport.server().state().findUser(me.user.username);
    }

    /** The activity that `from` started last, checked by class and brought up. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.waitUntil(() -> true);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list's own adapter (without XListView's header and footer). */
    static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static int count(ListView lv) {
        return rows(lv) == null ? -1 : rows(lv).getCount();
    }

    /** The row view at pos as the list shows it (a SwipeMenuListView row carries its menu buttons). */
    static View row(ListView lv, int pos) {
        int headers = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount() : 0;
        return lv.getAdapter().getView(pos + headers, null, lv);
    }

    /** Taps row pos of a list whose item click listener does the work. */
    static void pick(ListView lv, int pos) {
        lv.performItemClick(row(lv, pos), pos, pos);
        TestSupport.waitUntil(() -> true);
    }

    /** The position of the first row whose view shows the text. */
    static int find(ListView lv, String text) {
        for (int i = 0; i < count(lv); i++) {
            if (withText(row(lv, i), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The dialog showing now, or null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Waits for a dialog showing the text, then closes it. */
    static void prompt(String text) {
        TestSupport.waitUntil(() -> dialog() != null && withText(dialog().getWindow().getDecorView(), text) != null);
        dialog().dismiss();
    }

    static List<String> strings(Context c, String key) {
        Object o = SharedPreferencesUtils.getObject(c, key);
        return o == null ? new ArrayList<>() : (List<String>) o;
    }
}
