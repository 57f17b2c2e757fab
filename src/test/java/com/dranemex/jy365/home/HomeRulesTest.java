/*
 * Checks the rules behind the 首页 jobs under Robolectric, each from TestSupport.freshStart. Covered
 * are each type tab's own list, paging and refresh on the controlled-price tab, and a city change
 * reaching the 全部 tab after a pause. Also covered are the login gate on the notice detail, the
 * city picker left untouched, and search surviving bad replies. Some tests change shared server
 * state or the installed package info, and undo it in finally blocks so later tests start from the
 * same data. TestSupport.replying swaps the ggPage reply only while its runnable runs.
 */
package com.dranemex.jy365.home;

import static com.dranemex.jy365.TestSupport.count;
import static com.dranemex.jy365.TestSupport.inDialog;
import static com.dranemex.jy365.TestSupport.withText;
import static com.dranemex.jy365.home.HomeScreens.assertRows;
import static com.dranemex.jy365.home.HomeScreens.notices;
import static com.dranemex.jy365.home.HomeScreens.rows;
import static com.dranemex.jy365.home.HomeScreens.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.AddressActivity;
import com.dranemex.jy365.activity.FirstActivity;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.HomeSearchActivity;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.eventbus.ChangeCityEvent;
import com.dranemex.jy365.fragment.Home_ControlledPriceFragment;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.view.XListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Replies;
import standin.State;

/** The rules the 首页 jobs rest on: type and place filters, paging past the end, the login gate, the mends. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    /** The type tabs after 全部 (whose list HomeJobsTest checks). */
    @Test
    public void eachTypeTabListsOnlyItsTypeForTheSavedPlace() {
        MainActivity main = HomeScreens.main(new Intent());
        // The arrays are paired by index: tab i+1 lists code codes[i] on the page named pages[i].
        // They follow the tab order, not the order of the codes.
        String[] codes = {"2", "3", "1", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13"};
        String[] pages = {"invitingbid", "purchase", "advancepurchase", "correct", "alteration", "openbid",
                "evaluatebid", "advanceresult", "winbid", "lastbids", "end", "controlledprice", "calibration"};
        RadioGroup tabs = main.findViewById(R.id.fragment_home_rgbody);
        ViewPager pager = main.findViewById(R.id.fragment_home_vpbody);
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i];
            // Child 0 is 全部, so type tabs start at 1, and the click must move the pager to the
            // same index.
            tabs.getChildAt(i + 1).performClick();
            assertEquals(i + 1, pager.getCurrentItem());
            List<State.Notice> expected = notices(n -> n.city.guid.equals("200") && n.typeCode.equals(code));
            // Only the first page is expected: at most 15 rows, or fewer where the type has fewer.
            expected = expected.subList(0, Math.min(15, expected.size()));
            // Each page has its own list id, so it is looked up by the name built from pages[i].
            int list = main.getResources().getIdentifier("fragment_home_" + pages[i] + "_lvbody", "id",
                    main.getPackageName());
            assertRows(expected, waitRows((ListView) main.findViewById(list), expected.size()));
        }
    }

    @Test
    public void controlledPriceTabRefreshesAndPagesPastTheEnd() throws Exception {
        MainActivity main = HomeScreens.main(new Intent());
        main.findViewById(R.id.fragment_home_rbcontrolledprice).performClick();
        ListView list = main.findViewById(R.id.fragment_home_controlledprice_lvbody);
        List<State.Notice> cp = notices(n -> n.city.guid.equals("200") && n.typeCode.equals("12"));
        // All of the place's controlled-price notices fit on one page, so the first load shows
        // them all.
        assertRows(cp, waitRows(list, cp.size()));
        TestSupport.loadMore(list);
        // Loading past the end leaves the rows as they were.
        assertRows(cp, rows(list));
        // a notice published meanwhile shows up on refresh
        State.Notice fresh = new State.Notice();
        // Copying every public field of the newest notice gives one with the same city and type.
        // Only its guid and publish time change, so it sorts first.
        for (Field f : State.Notice.class.getFields()) {
            f.set(fresh, f.get(cp.get(0)));
        }
        fresh.guid = "home-rules-fresh";
        fresh.faBuTime = System.currentTimeMillis();
        State state = TestSupport.server().state();
        // The state object is the lock for its notices list. The removal in finally takes the same
        // lock and runs even if the wait fails, so the extra notice never reaches later tests.
        synchronized (state) {
            state.notices.add(0, fresh);
        }
        try {
            HomeScreens.page(main, Home_ControlledPriceFragment.class).onRefresh();
            // After the refresh, the list holds one more row, headed by the new notice.
            assertEquals(fresh.guid, waitRows(list, cp.size() + 1).get(0).guid);
        } finally {
            synchronized (state) {
                state.notices.remove(fresh);
            }
        }
    }

    @Test
    public void allTabFollowsACityChangeAfterAPause() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        ListView list = c.get().findViewById(R.id.fragment_home_all_lvbody);
        waitRows(list, 15);
        // The full pause-to-resume cycle runs before the change, so the test covers the fragment
        // receiving the event after coming back.
        c.pause().stop().restart().start().resume();
        SharedPreferencesUtils.saveString(app, "SaveProvinceId", "10");
        SharedPreferencesUtils.saveString(app, "SaveCityId", "110");
        // The Nanjing ids are saved first, because the event only says the city changed. Being
        // sticky, it still reaches a subscriber that registers after the post.
        EventBus.getDefault().postSticky(new ChangeCityEvent(true));
        List<State.Notice> nj = notices(n -> n.city.guid.equals("110"));
        assertRows(nj, waitRows(list, nj.size()));
    }

    @Test
    public void noticeDetailAndItsMenuNeedALogin() {
        Intent open = new Intent().putExtra("GUID", TestSupport.server().state().notices.get(0).guid);
        GongGaoXQActivity detail = Robolectric.buildActivity(GongGaoXQActivity.class, open).setup().get();
        // Logged out, opening the detail toasts 请先登录 at once. ShadowToast.reset clears it, so the
        // next wait needs a new toast from the collect tap.
        TestSupport.waitForToast("请先登录");
        ShadowToast.reset();
        HomeScreens.menu(detail, R.id.lin_ggdetail_collect);
        TestSupport.waitForToast("请先登录");

        TestSupport.logIn("13800004002", "pw4002");
        // An unknown guid, logged in, toasts 公告不存在.
        Robolectric.buildActivity(GongGaoXQActivity.class, new Intent().putExtra("GUID", "no-such")).setup();
        TestSupport.waitForToast("公告不存在");
        // The detail is built again because the first one was created while logged out.
        detail = Robolectric.buildActivity(GongGaoXQActivity.class, open).setup().get();
        HomeScreens.menu(detail, R.id.lin_ggdetail_collect);
        TestSupport.waitForToast("收藏成功");
        HomeScreens.menu(detail, R.id.lin_ggdetail_collect);
        // A second collect of the same notice toasts 已收藏 instead of 收藏成功.
        TestSupport.waitForToast("已收藏");
    }

    /** 确定 with the saved city left as it is keeps its name (the picker draws the saved city's row before any tap). */
    @Test
    public void cityPickerLeftAsItIsKeepsTheSavedCity() {
        SharedPreferencesUtils.saveString(app, "SaveProvinceId", "10");
        SharedPreferencesUtils.saveString(app, "SaveCityId", "110");
        // The province id, city id and city name are saved before the picker is built, so it
        // starts on them.
        SharedPreferencesUtils.saveString(app, "SaveCity", "南京市");
        AddressActivity picker = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ListView cities = picker.findViewById(R.id.activity_address_lv2body);
        // More than one city row means the saved province's cities have loaded.
        TestSupport.waitUntil(() -> count(cities) > 1);
        picker.findViewById(R.id.lin_address_ok).performClick();
        assertEquals("南京市", SharedPreferencesUtils.getString(app, "SaveCity", ""));
    }

    /** Search: a failed or refused reply ends the loading dialog or indicator and leaves the rows; a failed page is asked again. */
    @Test
    public void searchOutlivesFailedAndRefusedReplies() {
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        XListView list = search.findViewById(R.id.activity_home_search_lvbody);
        search.findViewById(R.id.activity_home_search_ll_area).performClick();
        View area = HomeScreens.popup().getContentView();
        HomeScreens.tapRow(area.findViewById(R.id.lv_top_area_province), "广东省");
        // Picking 广东省 alone already fills 15 rows. The city tap then shows a loading dialog, which
        // is held here to wait until it closes.
        waitRows(list, 15);
        HomeScreens.tapRow(area.findViewById(R.id.lv_top_area_city), "深圳市");
        Dialog shenzhen = ShadowDialog.getLatestDialog();
        TestSupport.waitUntil(() -> !shenzhen.isShowing());
        List<State.Notice> sz = notices(n -> n.city.guid.equals("200"));
        assertRows(sz.subList(0, 15), rows(list));
        // an unreadable and a refused search, and one without data (不限 in the time filter)
        Object[] replies = {Replies.html("<html>502</html>"), Replies.fail("服务暂停"), Replies.done("没有公告")};
        String[] toasts = {"网络异常，请稍后再试", "服务暂停", "没有公告"};
        for (int i = 0; i < replies.length; i++) {
            String toast = toasts[i];
            TestSupport.replying("mfgg/api/ggPage", replies[i], () -> {
                search.findViewById(R.id.activity_home_search_ll_time).performClick();
                HomeScreens.popup().getContentView().findViewById(R.id.top_time_top_pop_window_0).performClick();
                TestSupport.waitForToast(toast);
            });
            // After each bad reply, the latest dialog, the loading one, must be closed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        TestSupport.replying("mfgg/api/ggPage", Replies.html("<html>502</html>"), () -> TestSupport.pullDown(list));
        TestSupport.replying("mfgg/api/ggPage", Replies.fail("x"), () -> TestSupport.pullDown(list));
        TestSupport.replying("mfgg/api/ggPage", Replies.fail("x"), () -> TestSupport.loadMore(list));
        TestSupport.replying("mfgg/api/ggPage", Replies.done("成功"), () -> TestSupport.pullDown(list));
        TestSupport.replying("mfgg/api/ggPage", Replies.done("成功"), () -> TestSupport.loadMore(list));
        // None of these replies changes the rows. The real load more that follows must fetch page
        // 2, so a failed page is asked for again, not skipped.
        assertRows(sz.subList(0, 15), rows(list));
        TestSupport.loadMore(list);
        assertRows(sz.subList(0, 30), rows(list));
    }

    /** The update check compares the versions part by part (1.10 is after 1.9), and shows its dialog on the screen that asks. */
    @Test
    public void updateCheckComparesEachPartOnTheScreenThatAsks() {
        State.AppVersion v = TestSupport.server().state().appVersion;
        String version = v.versionNumber, content = v.content;
        // The mutable package info lets the test change the installed version name; the finally
        // block restores it.
        PackageInfo mine = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String myVersion = mine.versionName;
        try {
            mine.versionName = "1.9";
            // Compared as text, 1.10 would sort before 1.9. Part by part, 10 is greater than 9, so
            // the dialog must show.
            TestSupport.server().setAppVersion("1.10", "修复");
            ActivityController<FirstActivity> c = Robolectric.buildActivity(FirstActivity.class).setup();
            TestSupport.waitUntil(() -> inDialog("发现新版本，是否更新？") != null);
            withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
            // Destroying the first screen leaves a dialog from the second check with only the new
            // screen to belong to.
            c.pause().stop().destroy();
            // the user comes back later: a new FirstActivity
            mine.versionName = "1.10";
            // 1.10 against 1.10.1: the extra part makes the server's version newer.
            TestSupport.server().setAppVersion("1.10.1", "修复");
            FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
            TestSupport.waitUntil(() -> inDialog("发现新版本，是否更新？") != null);
            // The dialog's base context must be the new FirstActivity, not the destroyed one.
            assertSame(again, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        } finally {
            mine.versionName = myVersion;
            TestSupport.server().setAppVersion(version, content);
        }
    }
}
