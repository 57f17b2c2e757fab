/*
 * Helpers for the 定制 tests, built on TestSupport. subscribe posts to the addgzq API and reads the
 * new guid back from the user's state. away hands control from a screen to the activity it starts.
 * list, row, pick and prompt wait for the UI to settle, then find or tap things by the text they
 * show. The class keeps no state, so every wait and lookup rests on TestSupport's own.
 */
package com.dranemex.jy365.custom;

import static com.dranemex.jy365.TestSupport.click;
import static com.dranemex.jy365.TestSupport.count;
import static com.dranemex.jy365.TestSupport.find;
import static com.dranemex.jy365.TestSupport.inDialog;
import static com.dranemex.jy365.TestSupport.open;
import static com.dranemex.jy365.TestSupport.user;
import static com.dranemex.jy365.TestSupport.waitUntil;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.bean.LoginBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** What the 定制 tests share: subscriptions made through the API, going to a picker, finding rows by text. */
final class Ui {
    /**
     * The private constructor keeps the class to static helpers only.
     */
    private Ui() {
    }

    /** Adds a subscription as 2008 does; returns its guid. */
    static String subscribe(LoginBean me, String name, String keys, String area, String city, String types,
                            String hangYe, String zhuanYe) {
        // LinkedHashMap keeps insertion order, so the posted form lists its fields in the order
        // they are put here.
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
        // The reply is the failure message, so a refused add shows the server's answer. Success is
        // recognised only by a quoted "200" somewhere in the reply.
        assertTrue(reply, reply.contains("\"200\""));
        // The new subscription is taken to be the last in the user's list, which holds as long as
        // an add appends.
        List<State.Subscription> subs = user(me).subscriptions;
        return subs.get(subs.size() - 1).guid;
    }

    /** Taps the view, which starts cls: the tapped screen goes to the back and cls comes up. */
    static <T extends Activity> T away(ActivityController<?> from, int id, Class<T> cls) {
        click(from.get(), id);
        // Pausing and stopping the old screen runs its onPause and onStop, as the platform would
        // when cls comes to the front.
        from.pause().stop();
        return open(from.get(), cls).get();
    }

    /** The list once it holds n rows. */
    static ListView list(Activity a, int id, int n) {
        ListView lv = a.findViewById(id);
        // Rows arrive asynchronously, so this waits for exactly n rows. A list that passes n
        // without stopping on it never ends the wait.
        waitUntil(() -> count(lv) == n);
        return lv;
    }

    /** The position of the first row showing the text; there must be one. */
    private static int position(ListView lv, String text) {
        int pos = find(lv, text);
        // find gives a negative position when no row matches, so the failure names the text
        // instead of surfacing later as a bad index.
        assertTrue("no row shows " + text, pos >= 0);
        return pos;
    }

    /** The first row showing the text. */
    static View row(ListView lv, String text) {
        return TestSupport.row(lv, position(lv, text));
    }

    /** Taps the row showing the text, for a list whose item click listener does the work. */
    static void pick(ListView lv, String text) {
        TestSupport.pick(lv, position(lv, text));
    }

    /** Taps the view and waits for a dialog showing the text, then closes it. */
    static void prompt(Activity a, int id, String text) {
        click(a, id);
        // The dialog can show after the click returns, hence the wait. Dismissing the latest
        // dialog assumes the matching one is the newest.
        waitUntil(() -> inDialog(text) != null);
        ShadowDialog.getLatestDialog().dismiss();
    }
}
