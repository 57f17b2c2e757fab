/*
 * Helpers the 首页 tests use to drive MainActivity under Robolectric. main builds and runs the
 * activity. rows and waitRows read the HomeAllBean.Data items behind a ListView's adapter, and
 * assertRows compares them with notices drawn from the server state by notices. tapRow, page,
 * popup and menu find views and click them. The helpers keep no state of their own: all they read
 * lives in the activity, the shadowed application or the server state, so they are only useful
 * after main has returned an activity whose lists are filling.
 */
package com.dranemex.jy365.home;

import static com.dranemex.jy365.TestSupport.adapter;
import static com.dranemex.jy365.TestSupport.count;
import static com.dranemex.jy365.TestSupport.row;
import static com.dranemex.jy365.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.bean.HomeAllBean;
import com.dranemex.jy365.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.State;

/** What the 首页 tests share: opening MainActivity, reading and tapping its lists, the notice menu. */
final class HomeScreens {
    private HomeScreens() {
    }

    static MainActivity main(Intent intent) {
        // setup() runs create, start and resume, so the activity has already asked for its first
        // pages when it is returned; callers wait on the lists instead of assuming rows are there.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static List<HomeAllBean.Data> rows(ListView list) {
        List<HomeAllBean.Data> rows = new ArrayList<HomeAllBean.Data>();
        // Items come from the adapter rather than from child views, so rows that are off screen
        // count too; the loop bound is read again on every pass.
        for (int i = 0; i < count(list); i++) {
            rows.add((HomeAllBean.Data) adapter(list).getItem(i));
        }
        return rows;
    }

    /** Waits until the list shows n rows. */
    static List<HomeAllBean.Data> waitRows(ListView list, int n) {
        // rows is read again after the wait succeeds, so the caller gets the list as it stood when
        // n rows were present.
        TestSupport.waitUntil(() -> rows(list).size() == n);
        return rows(list);
    }

    /** The rows are these notices, in this order, each with its type's name. */
    static void assertRows(List<State.Notice> expected, List<HomeAllBean.Data> rows) {
        // The size is checked first, so an extra or missing row fails with the two counts instead
        // of an index error; each row must then match its notice by guid, and its ggType must
        // equal the notice type's typeName.
        assertEquals(expected.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(expected.get(i).guid, rows.get(i).guid);
            assertEquals(expected.get(i).type.typeName, rows.get(i).ggType);
        }
    }

    /** The server's notices that match, newest first as the server lists them. */
    static List<State.Notice> notices(Predicate<State.Notice> p) {
        List<State.Notice> out = new ArrayList<State.Notice>();
        // Keeps the server's own order, so subList(0, k) of the result gives the first k rows a
        // page should show.
        for (State.Notice n : TestSupport.server().state().notices) {
            if (p.test(n)) {
                out.add(n);
            }
        }
        return out;
    }

    /** Taps the row whose text is the given one, once the list has rows (a picker's or a popup's list). */
    static void tapRow(ListView list, String text) {
        // Waits for more than one row, not just one, before searching, so a list still holding a
        // single row is not searched yet.
        TestSupport.waitUntil(() -> count(list) > 1);
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            if (withText(row, text) != null) {
                // The row's address_listView_1_llspace child is clicked when the layout has one;
                // otherwise the whole row gets the click.
                View space = row.findViewById(R.id.address_listView_1_llspace);
                (space != null ? space : row).performClick();
                return;
            }
        }
        // Reached only when no row holds the text once the list has filled.
        throw new AssertionError("no row " + text);
    }

    static <T extends Fragment> T page(FragmentActivity main, Class<T> type) {
        // Only HomeFragment's child fragment manager is searched, so pages under other top-level
        // fragments are never returned; the first instance of type wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(p)) {
                        return type.cast(p);
                    }
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static PopupWindow popup() {
        // Returns the latest popup the application showed, so call it right after the click that
        // opens the one wanted.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the notice detail's "more" menu and taps the item. */
    static void menu(Activity detail, int item) {
        // The item is looked up in the popup this click opens, so the two clicks must stay in this
        // order.
        detail.findViewById(R.id.gonggao_xq_ll_more).performClick();
        popup().getContentView().findViewById(item).performClick();
    }
}
