/*
 * Static helpers shared by the Robolectric tests. server() lazily starts one StandInServer per JVM
 * and publishes its address in the jy365.domain system property, so it must run before app code
 * reads that property; most helpers call it first. UI helpers act on views directly, then run the
 * main looper through waitUntil so that posted work and network replies land before assertions.
 * List helpers unwrap header and wrapper adapters, so positions match the app's own data rows.
 */
package com.dranemex.jy365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.view.XListView;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.io.OutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Endpoint;
import standin.StandInServer;
import standin.State;

/**
 * Shared by the tests: one stand-in server for the run, waiting for replies, logging a user in, and what a user
 * does on a screen: tap, type, read, follow to the next screen or tab, find a text, read and tap lists.
 */
public final class TestSupport {
    /** The password of the users member(...) makes. */
    public static final String PW = "123456";

    /**
     * Shared by every test class in the JVM and guarded by the synchronized server().
     */
    private static StandInServer server;

    private TestSupport() {
    }

    /** The stand-in server; the app's UrlStrings.DOMAIN points at it. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
            // Set only after the server has started, so the property always holds a live address.
            System.setProperty("jy365.domain", server.domain());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, or fails after a few seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // An 8-second wall-clock limit. Each pass idles the main looper first, so a condition that
        // already holds returns after a single idle.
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
                // The short sleep lets background threads, such as HTTP calls, make progress
                // before the looper is idled again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the given text is the latest toast. */
    public static void waitForToast(String text) {
        // Compares only against the latest toast. An earlier toast with the same text does not
        // count, and a later, different toast hides it.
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
                // Builds a form body of key=value pairs joined by '&'. Values are URL-encoded as
                // UTF-8, and keys are written as given.
                body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // A non-200 status returns null rather than throwing. Any I/O failure becomes a
            // RuntimeException.
            return c.getResponseCode() == 200
                    ? new String(c.getInputStream().readAllBytes(), "UTF-8") : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the steps while the server answers the path with the reply instead of its own (a Replies.Raw is sent as
     * it is; null: the request fails, which the app reads as no reply).
     */
    public static void replying(String path, Object reply, Runnable steps) {
        // The endpoint that on() hands back is put back in the finally block, so the override
        // lasts exactly as long as steps, even when an assertion inside them fails.
        Endpoint own = server().on(path, r -> {
            if (reply == null) {
                // Throwing from the handler makes the request fail instead of answering.
                throw new IOException("the request fails");
            }
            return reply;
        });
        try {
            steps.run();
        } finally {
            server().on(path, own);
        }
    }

    /** Creates a user on the server, logs it in through the API and saves the login as the app does. */
    public static LoginBean logIn(String mobile, String password) {
        return logIn(mobile, password, "2");
    }

    /** The same for a user of the type ("1" company, logging in through 企业业务; "2" person). */
    public static LoginBean logIn(String mobile, String password, String userType) {
        server().addUser(mobile, mobile, password, userType);
        // The login business code is the reverse of the user type: a company ("1") logs in with
        // "2", and a person ("2") logs in with "1".
        return saveLogin(mobile, password, "1".equals(userType) ? "2" : "1");
    }

    private static LoginBean saveLogin(String mobile, String password, String business) {
        String json = post("user/api/login", Map.of("username", mobile, "password", password,
                "loginYeWuLeiXing", business, "deviceCode", "test"));
        // The reply's status is not checked. A null reply makes Gson return null, and that null is
        // what gets saved and returned.
        LoginBean bean = new Gson().fromJson(json, LoginBean.class);
        Context context = RuntimeEnvironment.getApplication();
        // Writes both the status flag and the login bean, so the two saved preferences agree.
        SharedPreferencesUtils.saveBoolean(context, "LoginStatus", true);
        SharedPreferencesUtils.saveObject(context, "LoginInfo", bean);
        return bean;
    }

    /** A new user, made a member by the test's own call, logged in again so the app sees vip "2". */
    public static LoginBean member(String mobile) {
        // Logs in once to create the user, flags it as vip on the server, then logs in again as a
        // person (business "1") so the saved bean carries the new vip value.
        logIn(mobile, PW);
        server().setVip(mobile, true);
        return saveLogin(mobile, PW, "1");
    }

    /** The server's record of the logged-in user. */
    public static State.User user(LoginBean me) {
        // Looks the user up by the username in the given login bean.
        return server().state().findUser(me.user.username);
    }

    /** A fresh app start: the server up, no dialog (DialogUtil keeps it in a static) or sticky event left over. */
    public static void freshStart() {
        server();
        // Cleared because the dialog is held in a static field and would otherwise carry over from
        // an earlier test.
        DialogUtil.mManagerDialog = null;
        // Sticky events stay in the default EventBus between tests and would be delivered to new
        // subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Taps the view and lets what it posted run. */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // An always-true condition makes waitUntil a single idle of the main looper.
        waitUntil(() -> true);
    }

    /** Focuses the field (as a tap does; Robolectric keeps the activity's focus apart) and types the text. */
    public static void type(Activity a, int id, String text) {
        EditText e = (EditText) a.findViewById(id);
        e.requestFocus();
        // Robolectric tracks the activity's current focus separately from requestFocus, so code
        // that reads getCurrentFocus needs it set here as well.
        shadowOf(a).setCurrentFocus(e);
        e.setText(text);
        waitUntil(() -> true);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen `from` starts next (waits for it), checked by class. */
    public static Intent started(Activity from, Class<?> cls) {
        // Waits with peek so that waiting does not consume the intent. getNextStartedActivity then
        // removes it, so a second call waits for the next start.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Only the target class name is compared, not extras or flags.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The screen `from` started last, checked by class and brought up. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // setup() drives create, start, postCreate, resume and visible, using the intent the
        // previous screen actually started.
        return Robolectric.buildActivity(cls, started(from, cls)).setup();
    }

    /** Taps MainActivity's tab button as a user does; the tab's fragment. */
    public static <T extends Fragment> T tab(MainActivity main, int button, Class<T> type) {
        click(main, button);
        // Returns the first fragment of the requested type among those the manager holds, which
        // can include tabs that are not currently shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The first visible view under v whose text is the given one, or null. */
    public static View withText(View v, String text) {
        // Searches depth-first, checking a parent before its children. Only the view's own
        // visibility is checked, not that of its ancestors.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE
                && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // The loop condition doubles as the ViewGroup check, so leaf views skip the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view showing the text in the dialog showing now, or null. */
    public static View inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is searched. An older dialog that is still showing is ignored.
        return d != null && d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
    }

    /** The app's own adapter, under a header (XListView) or swipe-row wrapper. */
    public static ListAdapter adapter(AbsListView lv) {
        ListAdapter a = (ListAdapter) lv.getAdapter();
        // Peels off every wrapper layer, such as a HeaderViewListAdapter around a swipe-row
        // wrapper around the app's adapter.
        while (a instanceof WrapperListAdapter) {
            a = ((WrapperListAdapter) a).getWrappedAdapter();
        }
        return a;
    }

    /** The number of the list's own rows (without header and footer), -1 without an adapter. */
    public static int count(AbsListView lv) {
        // Header and footer rows are excluded because they belong to the wrappers, not to the
        // unwrapped adapter.
        return adapter(lv) == null ? -1 : adapter(lv).getCount();
    }

    private static int headers(AbsListView lv) {
        // Only the outermost adapter is checked for headers. An XListView has one header, so its
        // data row 0 is adapter position 1.
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount() : 0;
    }

    /** Row pos as the list shows it (a swipe list's row carries its menu buttons). */
    public static View row(AbsListView lv, int pos) {
        // Calling getView without a convertView builds a fresh row rather than the one on screen.
        // Taps on it reach the app only through listeners the adapter attaches to it.
        return ((ListAdapter) lv.getAdapter()).getView(pos + headers(lv), null, lv);
    }

    /** Taps row pos, for a list whose item click listener does the work. */
    public static void pick(AbsListView lv, int pos) {
        // The position passed counts the headers, as ListView does for a tapped row. The id
        // argument is pos itself, not the adapter's getItemId.
        lv.performItemClick(row(lv, pos), pos + headers(lv), pos);
        waitUntil(() -> true);
    }

    /** The position of the first row showing the text, or -1. */
    public static int find(AbsListView lv, String text) {
        // Builds each row with getView until a match is found, so it walks the rows in order and
        // stops at the first hit.
        for (int i = 0; i < count(lv); i++) {
            if (withText(row(lv, i), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A finger's pull down from the first row, past the header, as a user does to refresh: the row takes the touch
     * first and the list takes the gesture over after some moves. Waits until the refresh has stopped.
     */
    public static void pullDown(XListView lv) {
        long t = SystemClock.uptimeMillis();
        // The y values are screen positions. 0 is the down and 40, 80 and 1000 are moves; -1 marks
        // the up, which is sent at y 1000. The 920px jump alone adds (int)(920 / 1.8) = 511px to
        // the header.
        for (int y : new int[] {0, 40, 80, 1000, -1}) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y < 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // For an event obtained this way, raw Y equals y, which is the value XListView reads.
            MotionEvent e = MotionEvent.obtain(t, t, action, 10, y < 0 ? 1000 : y, 0);
            lv.dispatchTouchEvent(e);
            e.recycle();
        }
        // Adapter position 0 is the header. For a header, HeaderViewListAdapter.getView returns
        // the registered view itself, so this is the live progress bar.
        View progress = lv.getAdapter().getView(0, null, lv).findViewById(R.id.xlistview_header_progressbar);
        assertEquals("the pull started a refresh", View.VISIBLE, progress.getVisibility());
        // Waits for the refresh to finish, since stopRefresh is what hides the spinner.
        waitUntil(() -> progress.getVisibility() != View.VISIBLE);
    }

    /** Taps the footer ("查看更多") and waits until the next page has come and the footer is back. */
    public static void loadMore(ListView list) {
        ListAdapter a = list.getAdapter();
        // The last adapter position is the footer. As with the header, getView returns the live
        // footer view, so performClick reaches the footer's click listener.
        a.getView(a.getCount() - 1, null, list).performClick();
        // Waits until the footer hint reads its normal text again, which stopLoadMore restores.
        waitUntil(() -> withText(a.getView(a.getCount() - 1, null, list), "查看更多") != null);
    }
}
