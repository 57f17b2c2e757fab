/*
 * Checks the 14 notice tabs on MainActivity's 首页. Replies swapped on the ggPage path must leave
 * each tab's rows untouched, and a load-more answered with nothing must succeed when asked again.
 * The 全部 tab must also close its load dialog with a toast when its page fails. tab clicks a radio
 * button and waits for that page and its pager neighbour to fill; list resolves a tab's XListView
 * from its PAGES name, and expected gives the notices the tab should show. CODES and PAGES are
 * index-aligned, so a new tab goes into both at the same position.
 */
package com.dranemex.jy365.home;

import static com.dranemex.jy365.home.HomeScreens.assertRows;
import static com.dranemex.jy365.home.HomeScreens.notices;
import static com.dranemex.jy365.home.HomeScreens.rows;
import static com.dranemex.jy365.home.HomeScreens.waitRows;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.view.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Replies;
import standin.State;

/**
 * The 14 首页 notice tabs: failed, refused, unreadable or data-less pages leave the list as it was, and a failed page
 * is asked again.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsRulesTest {
    /** Each tab's ggType and list, in page order (全部 first). */
    private static final String[] CODES = {"0", "2", "3", "1", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13"};
    /**
     * PAGES[i] fills the fragment_home_<page>_lvbody id name that list resolves; for example
     * list(3) looks up fragment_home_advancepurchase_lvbody.
     */
    private static final String[] PAGES = {"all", "invitingbid", "purchase", "advancepurchase", "correct",
            "alteration", "openbid", "evaluatebid", "advanceresult", "winbid", "lastbids", "end", "controlledprice",
            "calibration"};
    /**
     * The request path whose replies TestSupport.replying swaps during a test.
     */
    private static final String PAGE = "mfgg/api/ggPage";

    /**
     * Built afresh in setUp for every test, after freshStart.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.freshStart();
        // not logged in at the start, so the 全部 tab sends no second page-1 load on resume
        main = HomeScreens.main(new Intent());
    }

    /**
     * Shows tab i and waits for its first page, and for the next tab's, which the pager brings up beside it (all
     * but 招标, which loads when shown), so that no reply the test changes reaches that one.
     */
    private XListView tab(int i) {
        ((RadioGroup) main.findViewById(R.id.fragment_home_rgbody)).getChildAt(i).performClick();
        // Tab 0 waits only for itself; any other tab also waits for tab i+1, capped at the last
        // index. For example i=3 waits for lists 3 and 4, while i=13 gives min(14, 13)=13 and
        // waits for one list. Each list must show its first 15 matches, or fewer when fewer exist.
        for (int j = i; j <= (i > 0 ? Math.min(i + 1, CODES.length - 1) : 0); j++) {
            waitRows(list(j), Math.min(15, expected(j).size()));
        }
        return list(i);
    }

    private XListView list(int i) {
        return main.findViewById(main.getResources().getIdentifier(
                "fragment_home_" + PAGES[i] + "_lvbody", "id", main.getPackageName()));
    }

    private static List<State.Notice> expected(int i) {
        // Code "0" is the 全部 tab and matches every type; the other tabs match on typeCode. Only
        // notices whose city guid is "200" count.
        return notices(n -> n.city.guid.equals("200") && ("0".equals(CODES[i]) || n.typeCode.equals(CODES[i])));
    }

    @Test
    public void anUnreadableOrRefusedPageKeepsTheRows() {
        for (int i = 0; i < CODES.length; i++) {
            XListView list = tab(i);
            // The rows page 1 left in the list, which is what tab() waited for.
            int shown = rows(list).size();
            // Three replies in turn, an HTML page, a fail reply and a done reply, each answering
            // one pull-down and one load-more.
            for (Object reply : new Object[] {Replies.html("<html>502</html>"), Replies.fail("x"), Replies.done("成功")}) {
                TestSupport.replying(PAGE, reply, () -> {
                    TestSupport.pullDown(list);
                    TestSupport.loadMore(list);
                });
            }
            // None of these replies may change the list: it must still hold this tab's first shown
            // notices in server order.
            assertRows(expected(i).subList(0, shown), rows(list));
        }
    }

    @Test
    public void aFailedLoadMorePageIsAskedAgain() throws Exception {
        // 16 more notices of every type in 深圳, so each tab has a second page
        State state = TestSupport.server().state();
        List<State.Notice> added = new ArrayList<State.Notice>();
        // Each added notice copies every public field of a city-"200" notice and then gets its own
        // guid, type code and type, so it differs from the model only in those.
        State.Notice model = notices(n -> n.city.guid.equals("200")).get(0);
        for (State.NoticeType type : state.noticeTypes) {
            for (int k = 0; k < 16; k++) {
                State.Notice n = new State.Notice();
                for (Field f : State.Notice.class.getFields()) {
                    // getFields returns public fields only; any field that is not public keeps its
                    // default.
                    f.set(n, f.get(model));
                }
                n.guid = "tabs-" + type.typeCode + "-" + k;
                n.typeCode = type.typeCode;
                n.type = type;
                added.add(n);
            }
        }
        // Like the other tests that edit the state, this one changes the list under the state's
        // monitor.
        synchronized (state) {
            state.notices.addAll(added);
        }
        // The finally block removes the added notices even when an assertion fails, so later tests
        // see the list as it was.
        try {
            for (int i = 0; i < CODES.length; i++) {
                XListView list = tab(i);
                // The first load-more gets a null reply; the second, with normal replies back,
                // must then fetch page 2.
                TestSupport.replying(PAGE, null, () -> TestSupport.loadMore(list));
                TestSupport.loadMore(list);
                List<State.Notice> all = expected(i);
                // With 16 added notices per type every tab has more than 15 matches, so after page
                // 2 a tab shows up to 30 rows. A tab with 20 matches shows all 20; one with 40
                // shows the first 30.
                assertRows(all.subList(0, Math.min(30, all.size())), rows(list));
            }
        } finally {
            synchronized (state) {
                state.notices.removeAll(added);
            }
        }
    }

    @Test
    public void theAllTabClosesItsLoadDialogAndSaysWhyWhenThePageFails() {
        // This test logs in, unlike setUp, so the MainActivity built below starts logged in.
        TestSupport.logIn("13900250002", TestSupport.PW);
        TestSupport.replying(PAGE, Replies.html("<html>502</html>"), () -> {
            HomeScreens.main(new Intent());
            // The dialog is taken right after the activity is built, so it is the one its page
            // load opened; that same dialog must end up hidden once the toast shows.
            Dialog loading = ShadowDialog.getLatestDialog();
            TestSupport.waitForToast("网络异常，请稍后再试");
            TestSupport.waitUntil(() -> !loading.isShowing());
        });
    }
}
