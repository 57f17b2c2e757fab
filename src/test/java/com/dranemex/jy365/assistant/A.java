/*
 * Helpers shared by the 助手 screen tests. call posts an API request through TestSupport.post with
 * the user's authcode, and collect and follow use it to seed data before a screen opens. grid and
 * tile reach the 助手 grid through MainActivity's tab, tap a tile and hand back the screen it
 * started. The remaining helpers drive swipe menus, dialogs and expandable lists by their visible
 * text or through their adapters. The class keeps no state. Each helper that taps ends with a
 * wait, so the tap's effects are in place before the caller asserts.
 */
package com.dranemex.jy365.assistant;

import static com.dranemex.jy365.TestSupport.find;
import static com.dranemex.jy365.TestSupport.inDialog;
import static com.dranemex.jy365.TestSupport.open;
import static com.dranemex.jy365.TestSupport.row;
import static com.dranemex.jy365.TestSupport.tab;
import static com.dranemex.jy365.TestSupport.withText;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.fragment.AssistantFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the 助手 tests share: favourites and follows made through the API, MainActivity's grid, swipe menus, dialogs. */
final class A {
    private A() {
    }

    /** Posts an API call as the user; the reply text. */
    static String call(LoginBean me, String path, String... keyValues) {
        // authcode goes in first and the pairs follow in order, so a pair whose key is also
        // authcode replaces it. keyValues must have an even length, because an odd one makes
        // keyValues[i + 1] throw. For example, call(me, p, "guid", "g1") posts {authcode,
        // guid=g1}.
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
            // Success is read as a quoted "200" anywhere in the reply text. The first guid that
            // gets any other reply fails the assertion, and the guids after it are not sent.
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

    /** The 助手 grid: MainActivity opened, its 助手 tab tapped. */
    static GridView grid(MainActivity main) {
        // tab is given the 助手 button id and the fragment class. The grid is then looked up in that
        // fragment's view, so the fragment must already have one.
        return tab(main, R.id.activity_main_rbassistant, AssistantFragment.class).getView().findViewById(R.id.tb_gridView1);
    }

    /** Taps a tile of the 助手 grid in MainActivity and brings up the screen it opens. */
    static <T extends Activity> ActivityController<T> tile(int position, Class<T> cls) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = grid(main);
        // The tile view is built fresh from the adapter rather than taken from the screen. The
        // position also serves as the id passed to the click listener.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return open(main, cls);
    }

    /** Taps the button with this title in the swipe menu of row pos. */
    static void menu(AbsListView lv, int pos, String title) {
        withText(row(lv, pos), title).performClick();
        // The wait's condition is already true, so it ends at its first check. Callers assert
        // right after, so the tap's effects must be done by then.
        TestSupport.waitUntil(() -> true);
    }

    static boolean shows(AbsListView lv, String text) {
        return find(lv, text) >= 0;
    }

    /** The dialog showing now, or null. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, so one that is not
        // showing counts as none.
        return d != null && d.isShowing() ? d : null;
    }

    static Dialog dialogWith(String text) {
        // Waits until inDialog finds the text, then returns the latest dialog on the assumption
        // that it is the one holding the text. The result is null if that dialog has closed.
        TestSupport.waitUntil(() -> inDialog(text) != null);
        return dialog();
    }

    static void tapInDialog(String dialogText, String button) {
        // Searching the decor view covers every view in the dialog's window, its buttons included.
        withText(dialogWith(dialogText).getWindow().getDecorView(), button).performClick();
        TestSupport.waitUntil(() -> true);
    }

    /** Types into the one-line dialog (新建分组, 重命名) and confirms. */
    static void enterInDialog(String title, String text) {
        // The field and confirm button are found by the ids et_dialog_double and
        // tv_settings_quit_ok, so only dialogs laid out with both work here.
        Dialog d = dialogWith(title);
        ((EditText) d.findViewById(R.id.et_dialog_double)).setText(text);
        d.findViewById(R.id.tv_settings_quit_ok).performClick();
        TestSupport.waitUntil(() -> true);
    }

    /** Taps a group of an expandable list, then its child. */
    static void openChild(ExpandableListView lv, int group, int child) {
        View g = lv.getExpandableListAdapter().getGroupView(group, false, null, lv);
        lv.performItemClick(g, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        // The child only has a flat list position once its group is open, so the group click must
        // have expanded it before the child is clicked.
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
            // Each name comes from a freshly built group view, so it is what the adapter renders
            // rather than what is scrolled into sight.
            out.add(((TextView) g.findViewById(R.id.tv_gglist_group)).getText().toString());
        }
        return out;
    }
}
