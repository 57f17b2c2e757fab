package com.dranemex.jy365.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.fragment.AssistantFragment;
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

/** What the 助手 tests share: users and their favourites and follows made through the API, the grid, lists, dialogs. */
final class A {
    static final String PW = "123456";

    private A() {
    }

    /** Hosts the 助手 tab's fragment as MainActivity's pager does, while MainActivity does not build. */
    public static class GridHost extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout pane = new FrameLayout(this);
            pane.setId(View.generateViewId());
            setContentView(pane);
            getSupportFragmentManager().beginTransaction().add(pane.getId(), new AssistantFragment()).commit();
            getSupportFragmentManager().executePendingTransactions();
        }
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

    static State.User user(LoginBean me) {
        return TestSupport.server().state().findUser(me.user.username);
    }

    /** Posts an API call as the user; the reply text. */
    static String call(LoginBean me, String path, String... keyValues) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("authcode", me.authInfo.authcode);
        for (int i = 0; i < keyValues.length; i += 2) {
            p.put(keyValues[i], keyValues[i + 1]);
        }
        return TestSupport.post(path, p);
    }

    /** Collects (1011) or follows (1012) notices as the notice detail does. */
    static void collect(LoginBean me, String... guids) {
        for (String g : guids) {
            assertTrue(call(me, "mfgg/api/shouCang", "guid", g).contains("\"200\""));
        }
    }

    static void follow(LoginBean me, String... guids) {
        for (String g : guids) {
            assertTrue(call(me, "mfgg/api/guanzhu", "guid", g).contains("\"200\""));
        }
    }

    static String noticeName(String guid) {
        return TestSupport.server().state().notice(guid).ggMingCheng;
    }

    /** Taps a tile of the 助手 grid and brings up the screen it opens. */
    static <T extends Activity> ActivityController<T> tile(int position, Class<T> cls) {
        Activity host = Robolectric.buildActivity(GridHost.class).setup().get();
        GridView grid = host.findViewById(R.id.tb_gridView1);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return open(host, cls);
    }

    /** The activity that `from` started last, checked by class and brought up. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup();
    }

    static Intent started(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.waitUntil(() -> true);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        TestSupport.waitUntil(() -> true);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The app's own adapter, under a header or swipe-row wrapper. */
    static ListAdapter rows(AbsListView lv) {
        ListAdapter a = (ListAdapter) lv.getAdapter();
        while (a instanceof WrapperListAdapter) {
            a = ((WrapperListAdapter) a).getWrappedAdapter();
        }
        return a;
    }

    static int count(AbsListView lv) {
        return rows(lv) == null ? -1 : rows(lv).getCount();
    }

    static int headers(AbsListView lv) {
        return lv.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) lv.getAdapter()).getHeadersCount() : 0;
    }

    /** Row pos as the list shows it (a swipe list's row carries its menu buttons). */
    static View row(AbsListView lv, int pos) {
        return ((ListAdapter) lv.getAdapter()).getView(pos + headers(lv), null, lv);
    }

    static void pick(AbsListView lv, int pos) {
        lv.performItemClick(row(lv, pos), pos + headers(lv), pos);
        TestSupport.waitUntil(() -> true);
    }

    /** Taps the button with this title in the swipe menu of row pos. */
    static void menu(AbsListView lv, int pos, String title) {
        withText(row(lv, pos), title).performClick();
        TestSupport.waitUntil(() -> true);
    }

    static int find(AbsListView lv, String text) {
        for (int i = 0; i < count(lv); i++) {
            if (withText(row(lv, i), text) != null) {
                return i;
            }
        }
        return -1;
    }

    static boolean shows(AbsListView lv, String text) {
        return find(lv, text) >= 0;
    }

    static View withText(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE
                && text.equals(((TextView) v).getText().toString())) {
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

    /** The dialog showing now, or null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    static Dialog dialogWith(String text) {
        TestSupport.waitUntil(() -> dialog() != null && withText(dialog().getWindow().getDecorView(), text) != null);
        return dialog();
    }

    static void tapInDialog(String dialogText, String button) {
        withText(dialogWith(dialogText).getWindow().getDecorView(), button).performClick();
        TestSupport.waitUntil(() -> true);
    }

    /** Types into the one-line dialog (新建分组, 重命名) and confirms. */
    static void enterInDialog(String title, String text) {
        Dialog d = dialogWith(title);
        ((EditText) d.findViewById(R.id.et_dialog_double)).setText(text);
        d.findViewById(R.id.tv_settings_quit_ok).performClick();
        TestSupport.waitUntil(() -> true);
    }

    /** Taps a group of an expandable list, then its child. */
    static void openChild(ExpandableListView lv, int group, int child) {
        View g = lv.getExpandableListAdapter().getGroupView(group, false, null, lv);
        lv.performItemClick(g, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        assertTrue(lv.isGroupExpanded(group));
        View c = lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
        lv.performItemClick(c, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        TestSupport.waitUntil(() -> true);
    }

    /** The groups' names as the list shows them. */
    static List<String> groups(ExpandableListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getExpandableListAdapter().getGroupCount(); i++) {
            View g = lv.getExpandableListAdapter().getGroupView(i, false, null, lv);
            out.add(((TextView) g.findViewById(R.id.tv_gglist_group)).getText().toString());
        }
        return out;
    }
}
