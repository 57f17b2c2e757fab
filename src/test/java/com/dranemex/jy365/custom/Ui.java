package com.dranemex.jy365.custom;

import static com.dranemex.jy365.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** What the 定制 tests share: users and subscriptions made through the API, and finding and tapping views. */
final class Ui {
    static final String PW = "123456";

    private Ui() {
    }

    /** The server up, and no dialog cached (DialogUtil keeps them in a static) from an earlier test. */
    static void reset() {
        TestSupport.server();
        DialogUtil.mManagerDialog = null;
    }

    /** A new user made a member by the test's own call, then logged in again so the app sees vip "2". */
    static LoginBean member(String mobile) {
        TestSupport.logIn(mobile, PW);
        TestSupport.server().setVip(mobile, true);
        String json = TestSupport.post("user/api/login", Map.of("username", mobile, "password", PW,
                "loginYeWuLeiXing", "1", "deviceCode", "test"));
        LoginBean bean = new Gson().fromJson(json, LoginBean.class);
        SharedPreferencesUtils.saveObject(RuntimeEnvironment.getApplication(), "LoginInfo", bean);
        return bean;
    }

    /** The 2008 form; its reply as posted. */
    static String add(LoginBean me, String name, String keys, String area, String city, String types,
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
        return TestSupport.post("mfgg/api/addgzq", p);
    }

    /** Adds a subscription as 2008 does; returns its guid. */
    static String subscribe(LoginBean me, String name, String keys, String area, String city, String types,
                            String hangYe, String zhuanYe) {
        String reply = add(me, name, keys, area, city, types, hangYe, zhuanYe);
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

    /** Taps the view, which starts cls: the tapped screen goes to the back and cls comes up. */
    static <T extends Activity> T away(ActivityController<?> from, int id, Class<T> cls) {
        click(from.get(), id);
        from.pause().stop();
        return open(from.get(), cls).get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        waitUntil(() -> true);
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list once it holds n rows. */
    static ListView list(Activity a, int id, int n) {
        ListView lv = a.findViewById(id);
        waitUntil(() -> count(lv) == n);
        return lv;
    }

    /** The number of the list's own rows (without XListView's header and footer). */
    static int count(ListView lv) {
        ListAdapter a = lv.getAdapter();
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        return a == null ? -1 : a.getCount();
    }

    /** The row view at pos as the list shows it (a SwipeMenuListView row carries its menu buttons). */
    static View row(ListView lv, int pos) {
        int headers = lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount() : 0;
        return lv.getAdapter().getView(pos + headers, null, lv);
    }

    /** The first row showing the text. */
    static View row(ListView lv, String text) {
        return row(lv, find(lv, text));
    }

    /** Taps the row showing the text, for a list whose item click listener does the work. */
    static void pick(ListView lv, String text) {
        int pos = find(lv, text);
        lv.performItemClick(row(lv, pos), pos, pos);
        waitUntil(() -> true);
    }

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
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view showing the text in the dialog showing now, or null. */
    static View inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
    }

    /** Taps the view and waits for a dialog showing the text, then closes it. */
    static void prompt(Activity a, int id, String text) {
        click(a, id);
        waitUntil(() -> inDialog(text) != null);
        ShadowDialog.getLatestDialog().dismiss();
    }
}
