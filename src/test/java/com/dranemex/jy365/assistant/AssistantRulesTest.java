/*
 * Single rules behind the 助手 screens, each shown on a screen from a small setup. The default
 * folder cannot be ticked, folders stop at ten, and a move carries only the current ticks.
 * Non-members are offered renewal instead of access, a duplicate watch is refused, and project
 * search needs all its words. The lists also handle blank searches, a login made after opening,
 * paging and the first tab. Setup goes through the API, through the server's state directly, or
 * through a canned body that replying supplies for one endpoint while its block runs.
 */
package com.dranemex.jy365.assistant;

import static com.dranemex.jy365.TestSupport.*;
import static com.dranemex.jy365.assistant.A.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.activity.assistant.AddActivity;
import com.dranemex.jy365.activity.assistant.GlfzActivity;
import com.dranemex.jy365.activity.assistant.GlscfzActivity;
import com.dranemex.jy365.activity.assistant.MoveToFzActivity;
import com.dranemex.jy365.activity.assistant.Xmgz_detailActivity;
import com.dranemex.jy365.activity.assistant.ZblbActivity;
import com.dranemex.jy365.activity.assistant.Zblb_detailActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.utils.TimeUtils;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Replies;
import standin.State;

/** The rules the 助手 jobs rest on: folders, moves, the VIP refusal, duplicates and search matching, on the screens. */
@RunWith(RobolectricTestRunner.class)
public class AssistantRulesTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /** The default folder has no box, so it cannot be ticked for deletion. */
    @Test
    public void defaultFolderHasNoBox() {
        // 工程 gives the list a second folder to compare with the default row.
        LoginBean me = TestSupport.logIn("13900082001", PW);
        call(me, "tbHelp/api/addscj", "name", "工程");

        GlfzActivity g = Robolectric.buildActivity(GlfzActivity.class).setup().get();
        ListView lv = g.findViewById(R.id.lv_glfz);
        waitUntil(() -> count(lv) == 2);
        // Row 0, the default folder, hides its tick box entirely, so it can never be chosen for
        // rename or delete.
        assertEquals(View.GONE, row(lv, 0).findViewById(R.id.iv_scjfz).getVisibility());
        assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.iv_scjfz).getVisibility());
    }

    /** An 11th folder is refused and the screen says so. */
    @Test
    public void atMostTenFolders() {
        LoginBean me = TestSupport.logIn("13900082002", PW);
        // Nine folders plus the default make the ten allowed, and each add must answer 200.
        for (int i = 1; i <= 9; i++) {
            assertTrue(call(me, "tbHelp/api/addscj", "name", "分组" + i).contains("\"200\""));
        }
        GlfzActivity g = Robolectric.buildActivity(GlfzActivity.class).setup().get();
        waitUntil(() -> count((ListView) g.findViewById(R.id.lv_glfz)) == 10);
        click(g, R.id.tv_titlebar_right);
        // The eleventh folder is refused with a toast, and the server still holds ten.
        A.enterInDialog("新建分组", "第十一个");
        waitForToast("分组不能超过10个");
        assertEquals(10, user(me).folders.size());
    }

    /** A move takes only what is ticked now. */
    @Test
    public void moveTakesOnlyWhatIsTickedNow() {
        LoginBean me = TestSupport.logIn("13900082003", PW);
        A.collect(me, "gg001", "gg015");
        call(me, "tbHelp/api/addscj", "name", "工程");
        State.User u = user(me);
        // GlscfzActivity is opened directly on the default folder, passed by its guid.
        GlscfzActivity g = Robolectric.buildActivity(GlscfzActivity.class,
                new android.content.Intent().putExtra("guid", u.defaultFolder().guid)).setup().get();
        ListView lv = g.findViewById(R.id.lv_glscfz);
        waitUntil(() -> count(lv) == 2);
        View first = row(lv, find(lv, noticeName("gg001"))).findViewById(R.id.iv_glscfz_check);
        first.performClick();
        click(g, R.id.tv_titlebar_right);
        // The first move intent is consumed here. gg001 is then unticked by a second tap and gg015
        // is ticked, so the next move must carry only gg015's favourite.
        started(g, MoveToFzActivity.class);
        first.performClick();
        row(lv, find(lv, noticeName("gg015"))).findViewById(R.id.iv_glscfz_check).performClick();
        click(g, R.id.tv_titlebar_right);
        List<String> moving = started(g, MoveToFzActivity.class).getStringArrayListExtra("guid");
        assertEquals(Arrays.asList(u.favouriteOf("gg015").guid), moving);
    }

    /** A member's list and add refused to others: the screens offer renewal, and nothing is added. */
    @Test
    public void vipRefusal() {
        LoginBean me = TestSupport.logIn("13900082004", PW);
        State.User u = user(me);

        // A non-member who opens 盯对手 gets the membership dialog. 取消 closes it and starts nothing.
        ZblbActivity z = tile(6, ZblbActivity.class).get();
        tapInDialog("您还不是会员", "取消");
        assertNull(A.dialog());
        assertNull(shadowOf(z).getNextStartedActivity());

        click(z, R.id.add);
        // The add screen still searches for a non-member. Only picking a result is refused, with
        // the same dialog.
        AddActivity add = open(z, AddActivity.class).get();
        type(add, R.id.add_detail_et_input, "中建");
        click(add, R.id.add_detail_search_button);
        ListView found = add.findViewById(R.id.add_detail_listView1);
        waitUntil(() -> count(found) == 2);
        pick(found, 0);
        tapInDialog("您还不是会员", "立即续费");
        assertNull(A.dialog());
        started(add, com.dranemex.jy365.activity.mine.LjhyActivity.class);
        // u is the server's own record, so its empty rivals list shows that nothing was added.
        assertTrue(u.rivals.isEmpty());
    }

    /** A second add of the same company is refused and nothing is added twice. */
    @Test
    public void duplicateAddRefused() {
        LoginBean me = member("13900082005");
        ZblbActivity z = tile(4, ZblbActivity.class).get();
        // The same search and pick run twice. The first adds the company, and the second shows
        // 已添加该企业 and keeps the add screen open.
        for (int i = 0; i < 2; i++) {
            click(z, R.id.add);
            AddActivity add = open(z, AddActivity.class).get();
            type(add, R.id.add_detail_et_input, "龙华");
            click(add, R.id.add_detail_search_button);
            ListView found = add.findViewById(R.id.add_detail_listView1);
            waitUntil(() -> count(found) == 1);
            pick(found, 0);
            if (i == 0) {
                waitForToast("添加成功");
            } else {
                A.dialogWith("已添加该企业");
                assertFalse(add.isFinishing());
            }
        }
        assertEquals(1, user(me).watches.size());
    }

    /** A project search needs every word, and a project with no tab says 没有数据. */
    @Test
    public void searchMatching() {
        LoginBean me = member("13900082006");
        ZblbActivity z = tile(2, ZblbActivity.class).get();
        click(z, R.id.add);
        AddActivity add = open(z, AddActivity.class).get();
        // Every word must match: 物业 罗湖 finds one project, and 物业 南京 finds none.
        type(add, R.id.add_detail_et_input, "物业 罗湖");
        click(add, R.id.add_detail_search_button);
        ListView found = add.findViewById(R.id.add_detail_listView1);
        waitUntil(() -> count(found) == 1);
        // A one-element array lets the anonymous observer bump a count that the wait below can
        // read.
        int[] replies = {0};
        adapter(found).registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                replies[0]++;
            }
        });
        type(add, R.id.add_detail_et_input, "物业 南京");
        click(add, R.id.add_detail_search_button);
        waitUntil(() -> replies[0] == 2); // the search empties the list, then the reply comes
        assertEquals(0, count(found));

        // xm08 has no notices of any tab kind, so the detail screen shows 没有数据 and hides its tab
        // row.
        call(me, "tbHelp/api/addxmgz", "xmGuid", "xm08");
        Xmgz_detailActivity x = Robolectric.buildActivity(Xmgz_detailActivity.class, new android.content.Intent()
                .putExtra("guid", user(me).tracks.get(0).guid).putExtra("title", "物业")).setup().get();
        waitForToast("没有数据");
        assertEquals(View.GONE, x.findViewById(R.id.ll_xmgz_top).getVisibility());
    }

    /** A blank search empties the shown results at once: no stale row is left to tap (its list.get would throw). */
    @Test
    public void aBlankSearchEmptiesTheShownList() {
        member("13900082007");
        ZblbActivity z = tile(2, ZblbActivity.class).get();
        click(z, R.id.add);
        AddActivity add = open(z, AddActivity.class).get();
        ListView found = add.findViewById(R.id.add_detail_listView1);
        type(add, R.id.add_detail_et_input, "宝安");
        click(add, R.id.add_detail_search_button);
        waitUntil(() -> count(found) == 1);
        // A lone space counts as blank. The search is refused with the prompt, and the earlier
        // result must be gone rather than left for a tap.
        type(add, R.id.add_detail_et_input, " ");
        click(add, R.id.add_detail_search_button);
        waitForToast("请输入项目名称或关键字");
        // Idling the main looper for 100 ms lets pending list updates run before the rows are
        // counted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(2, found.getChildCount()); // the list's header and footer only
    }

    /** The list opens on the first tab's own category, here an empty one, so a tap there finds what it shows. */
    @Test
    public void aTrackedProjectOpensOnItsFirstTab() {
        TestSupport.logIn("13900082008", PW);
        // There are ten category keys for both 勘察 and 设计, all empty except 设计's zbgg, which holds
        // one notice. LinkedHashMap keeps the keys in this order.
        Map<String, Object> kancha = new LinkedHashMap<>(), sheji = new LinkedHashMap<>();
        for (String k : new String[] {"zbgg", "kzj", "bg", "kb", "pb", "lb", "zb", "jgy", "db", "zz"}) {
            kancha.put(k, List.of());
            sheji.put(k, List.of());
        }
        sheji.put("zbgg", List.of(Map.of("guid", "gg001", "ggMingCheng", "设计招标")));
        // While the block runs, qxmbyzdId answers with this body.
        replying("tbHelp/api/qxmbyzdId", Replies.ok(Map.of("kancha", kancha, "sheji", sheji)), () -> {
            Xmgz_detailActivity x = Robolectric.buildActivity(Xmgz_detailActivity.class,
                    new Intent().putExtra("guid", "x").putExtra("title", "x")).setup().get();
            ExpandableListView el = x.findViewById(R.id.xmgz_detail_aelistview);
            waitUntil(() -> el.getExpandableListAdapter() != null);
            // The first tab here is 勘察, which is all empty, so the list opens with no groups
            // instead of showing 设计's.
            assertEquals(0, el.getExpandableListAdapter().getGroupCount());
            // Switching to 设计 must reload the list, so the tapped child is gg001, the notice that
            // tab shows.
            withText(x.findViewById(R.id.ll_xmgz_top), "设计").performClick();
            A.openChild(el, 0, 0);
            assertEquals("gg001", started(x, GongGaoXQActivity.class).getStringExtra("GUID"));
        });
    }

    /** A list opened before logging in is loaded, on return, with the login made on the login screen it opened. */
    @Test
    public void aListOpenedLoggedOutLoadsAfterTheLogin() {
        // Opened without a login, each list starts LoginActivity.
        ActivityController<ZblbActivity> list = Robolectric.buildActivity(ZblbActivity.class,
                new Intent().putExtra("title", "项目跟踪")).setup();
        started(list.get(), LoginActivity.class);
        ActivityController<Zblb_detailActivity> follows = Robolectric.buildActivity(Zblb_detailActivity.class,
                new Intent().putExtra("title", "项目关注")).setup();
        started(follows.get(), LoginActivity.class);
        // The login happens through member rather than the login screen. Restarting the lists is
        // what makes them load for it, one row each.
        LoginBean me = member("13900082009");
        call(me, "tbHelp/api/addxmgz", "xmGuid", "xm01");
        A.follow(me, "gg001");
        list.pause().stop().restart().resume();
        follows.pause().stop().restart().resume();
        ListView lv = list.get().findViewById(R.id.ablb_dragdel_listview_lvbody);
        ListView fl = follows.get().findViewById(R.id.zblb_detail_listView1);
        waitUntil(() -> count(lv) == 1 && count(fl) == 1);
    }

    /** 项目关注 pages by 50: a full page asks for the next, and emptying the search box starts again at page 1. */
    @Test
    public void followedProjectsPageByFifty() {
        State.User u = user(member("13900082010"));
        // The 110 follows go straight into the server's state, holding that object's lock, rather
        // than through the API.
        synchronized (TestSupport.server().state()) {
            for (int i = 0; i < 110; i++) {
                State.Follow f = new State.Follow();
                f.guid = "f" + i;
                f.projectGuid = "xm01";
                u.follows.add(f);
            }
        }
        Zblb_detailActivity z = tile(1, Zblb_detailActivity.class).get();
        ListView lv = z.findViewById(R.id.zblb_detail_listView1);
        // Pages hold 50: the first load shows 50, and onLoadMore adds the next 50 for 100.
        waitUntil(() -> count(lv) == 50);
        z.onLoadMore();
        waitUntil(() -> count(lv) == 100);
        // Typing x and then emptying the box, with no search pressed, restarts at page 1 with 50
        // rows, and the next load again gives 100.
        type(z, R.id.zblb_detail_et_search_input, "x");
        type(z, R.id.zblb_detail_et_search_input, "");
        waitUntil(() -> count(lv) == 50);
        z.onLoadMore();
        waitUntil(() -> count(lv) == 100);
    }

    /** A year-month that does not parse gives 0, as str2Long does. */
    @Test
    public void anUnreadableMonthIsZero() {
        // Both an empty string and a year with no month give 0 instead of throwing.
        assertEquals(0, TimeUtils.str2time(""));
        assertEquals(0, TimeUtils.str2time("2026年"));
    }
}
