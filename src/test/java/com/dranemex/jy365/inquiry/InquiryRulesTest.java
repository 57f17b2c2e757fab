/*
 * Checks that 询价 lists survive bad replies on the xjggPage path. Each of XjggListActivity's four
 * tabs, and the search list, must keep its rows through HTML, fail, null and data-less replies and
 * then load page 2 normally. The search must also close its dialog and toast each failure. setUp
 * adds ten notices per type so that every tab has a second page, and tearDown removes them;
 * failedPagesLeaveRows holds the shared run of swapped replies and the final comparison by guid.
 */
package com.dranemex.jy365.inquiry;

import static com.dranemex.jy365.TestSupport.adapter;
import static com.dranemex.jy365.inquiry.InquiryJobsTest.items;
import static com.dranemex.jy365.inquiry.InquiryJobsTest.listOf;
import static com.dranemex.jy365.inquiry.InquiryJobsTest.pageFragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;


import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.secondpart.XjggListActivity;
import com.dranemex.jy365.activity.secondpart.XjggSearchActivity;
import com.dranemex.jy365.bean.XjGgListBean;
import com.dranemex.jy365.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.InquiryApi;
import standin.Replies;
import standin.State;

/**
 * 询价 lists: an unreadable, refused, failed or data-less page leaves the rows as they were and is asked for again; a
 * failed search says so.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryRulesTest {
    private static final String PAGE = "mfgg/api/xjggPage";
    /**
     * The notices this test added, kept so tearDown removes exactly these from the shared state.
     */
    private final List<InquiryApi.XjNotice> added = new ArrayList<>();

    /** Ten more notices of each type, so that every tab has a second page. */
    @Before
    public void setUp() {
        TestSupport.freshStart();
        State state = TestSupport.server().state();
        synchronized (state) {
            for (InquiryApi.XjType t : state.xjTypes) {
                for (int i = 0; i < 10; i++) {
                    InquiryApi.XjNotice n = new InquiryApi.XjNotice();
                    n.guid = "rules-" + t.typeCode + "-" + i;
                    // Names start with 规则测试, which the search test uses as its keyword and as its
                    // match.
                    n.name = n.content = "规则测试" + t.typeName + i;
                    n.typeCode = t.typeCode;
                    n.type = t;
                    added.add(n);
                }
            }
            // Appended after the existing notices while the state's lock is held.
            state.xjNotices.addAll(added);
        }
    }

    @After
    public void tearDown() {
        State state = TestSupport.server().state();
        synchronized (state) {
            state.xjNotices.removeAll(added);
        }
    }

    static List<String> guids(List<XjGgListBean.Data> rows) {
        List<String> out = new ArrayList<>();
        for (XjGgListBean.Data d : rows) {
            // Takes the text after the first "guid=" in the row's url; a url ending in
            // guid=rules-1-3 gives rules-1-3.
            out.add(d.url.substring(d.url.indexOf("guid=") + 5));
        }
        return out;
    }

    /**
     * lv shows page 1 of the notices that match; failures and pages without data keep it, and one load-more then adds
     * page 2.
     */
    static void failedPagesLeaveRows(XListView lv, Predicate<InquiryApi.XjNotice> match) {
        // Starts only once page 1 is full with 15 rows.
        TestSupport.waitUntil(() -> adapter(lv).getCount() == 15);
        List<String> shown = guids(items(lv));
        // Every pull-down and load-more in this run gets a swapped reply, whether HTML, fail, null
        // or a done reply without rows, and none of them may change the shown guids.
        TestSupport.replying(PAGE, Replies.html("<html>502</html>"), () -> TestSupport.pullDown(lv));
        TestSupport.replying(PAGE, Replies.fail("x"), () -> TestSupport.pullDown(lv));
        TestSupport.replying(PAGE, Replies.html("<html>502</html>"), () -> TestSupport.loadMore(lv));
        TestSupport.replying(PAGE, Replies.fail("x"), () -> TestSupport.loadMore(lv));
        TestSupport.replying(PAGE, null, () -> TestSupport.loadMore(lv));
        TestSupport.replying(PAGE, Replies.done("成功"), () -> TestSupport.pullDown(lv));
        TestSupport.replying(PAGE, Replies.done("成功"), () -> TestSupport.loadMore(lv));
        assertEquals(shown, guids(items(lv)));
        // With normal replies back, one load-more must bring page 2. The expected list is the
        // first 30 matching guids in server order, so the failed load-mores must not have moved
        // the page number.
        TestSupport.loadMore(lv);
        List<String> want = new ArrayList<>();
        for (InquiryApi.XjNotice n : TestSupport.server().state().xjNotices) {
            // The scan goes on past 30 but adds nothing more; order follows the state's list.
            if (match.test(n) && want.size() < 30) {
                want.add(n.guid);
            }
        }
        assertEquals(want, guids(items(lv)));
    }

    @Test
    public void eachTabKeepsItsRowsAndAsksAgainForAFailedPage() {
        XjggListActivity a = Robolectric.buildActivity(XjggListActivity.class).setup().get();
        int[] ids = {R.id.second_xjgg_list_rb_all, R.id.second_xjgg_list_rb_xjcg, R.id.second_xjgg_list_rb_xj,
                R.id.second_xjgg_list_rb_jggs};
        // Type codes sit at the same index as their buttons; "-1" is the 全部 tab, and the match
        // below lets it take every notice.
        String[] types = {"-1", "0", "1", "2"};
        for (int t = 0; t < 4; t++) {
            a.findViewById(ids[t]).performClick();
            // An effectively final copy for the lambdas.
            int page = t;
            TestSupport.waitUntil(() -> pageFragment(a, page) != null);
            // the pager builds the next tab beside this one: its first page comes before any reply is swapped
            int next = Math.min(t + 1, 3);
            // The next tab must show at least 15 rows before any reply is swapped. For t=3, next
            // is 3 again, so the wait is on the current tab.
            TestSupport.waitUntil(() -> pageFragment(a, next) != null
                    && TestSupport.count(listOf(pageFragment(a, next))) >= 15);
            String type = types[t];
            failedPagesLeaveRows(listOf(pageFragment(a, page)), n -> type.equals("-1") || type.equals(n.typeCode));
        }
    }

    @Test
    public void searchClosesItsLoadingDialogAndSaysWhyOnAFailure() {
        XjggSearchActivity s = Robolectric.buildActivity(XjggSearchActivity.class).setup().get();
        ((TextView) s.findViewById(R.id.second_szxjgg_et_search)).setText("规则测试");
        // A fail reply's own message is what gets toasted.
        TestSupport.replying(PAGE, Replies.fail("查询失败"), () -> {
            s.findViewById(R.id.second_szxjgg_btn_submit).performClick();
            TestSupport.waitForToast("查询失败");
        });
        // After each failure the latest dialog, the loading one, must be hidden.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A null reply toasts the general network message instead.
        TestSupport.replying(PAGE, null, () -> {
            s.findViewById(R.id.second_szxjgg_btn_submit).performClick();
            TestSupport.waitForToast("网络异常，请稍后再试");
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A done reply with no rows toasts its message.
        TestSupport.replying(PAGE, Replies.done("没有公告"), () -> {
            s.findViewById(R.id.second_szxjgg_btn_submit).performClick();
            TestSupport.waitForToast("没有公告");
        });
        // A last submit with normal replies gives the rows the shared checks start from; every
        // 规则测试 notice matches.
        s.findViewById(R.id.second_szxjgg_btn_submit).performClick();
        failedPagesLeaveRows(s.findViewById(R.id.activity_home_search_lvbody), n -> n.name.startsWith("规则测试"));
    }
}
