/*
 * Runs the 首页 screens through Robolectric the way a user would: the 全部 list and its paging, the
 * search filters, the city picker and the located-city prompt, the notice detail behind the login
 * gate, the version check, and FirstActivity's launcher and back key. Each test starts from
 * TestSupport.freshStart. It builds each activity itself from the intent the previous screen
 * recorded, and waits on rows, toasts, dialogs or logs before asserting. Notices are compared
 * against the server's State, filtered by city guid or name, in the order the lists show them,
 * newest first.
 */
package com.dranemex.jy365.home;

import static com.dranemex.jy365.TestSupport.inDialog;
import static com.dranemex.jy365.TestSupport.row;
import static com.dranemex.jy365.TestSupport.text;
import static com.dranemex.jy365.TestSupport.withText;
import static com.dranemex.jy365.home.HomeScreens.assertRows;
import static com.dranemex.jy365.home.HomeScreens.notices;
import static com.dranemex.jy365.home.HomeScreens.popup;
import static com.dranemex.jy365.home.HomeScreens.rows;
import static com.dranemex.jy365.home.HomeScreens.tapRow;
import static com.dranemex.jy365.home.HomeScreens.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.AddressActivity;
import com.dranemex.jy365.activity.FirstActivity;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.HomeSearchActivity;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.activity.secondpart.XjggListActivity;
import com.dranemex.jy365.fragment.Home_AllFragment;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.dialog.ForVersionControlDialog;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** The start (version check, FirstActivity, MainActivity's 首页 tab) and the 首页 jobs of issue 4, run as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The application context is used for the shared preferences that keep the saved and located
     * city, for the location service and for the package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resetting before each test gives every test the same server data and saved place.
        TestSupport.freshStart();
    }

    private static ListView list(Activity a) {
        // Every 首页 test reads the 全部 tab's list through this id.
        return a.findViewById(R.id.fragment_home_all_lvbody);
    }

    // 1. the 全部 tab: 15 a page for the saved place, newest first, a row showing name, type, place and date;
    // load more appends, also past the end; refresh reloads
    @Test
    public void allTabPagesAndRefreshes() {
        MainActivity main = HomeScreens.main(new Intent());
        List<State.Notice> sz = notices(n -> n.city.guid.equals("200"));
        // The saved place must have more than two pages of 15 but fewer than a third full page.
        // Then two load-mores reach the end, and a third asks past it.
        assertTrue(sz.size() > 30 && sz.size() < 45);
        // assertRows compares the notices in order, so this checks both the first 15 and their
        // newest-first sort.
        assertRows(sz.subList(0, 15), waitRows(list(main), 15));
        View row = row(list(main), 0);
        assertNotNull(withText(row, sz.get(0).ggMingCheng));
        assertNotNull(withText(row, sz.get(0).type.typeName));
        assertNotNull(withText(row, "广东省深圳市"));
        // The date is the publish time formatted yyyy-MM-dd in the default time zone, as the row
        // is expected to show it.
        assertNotNull(withText(row, new SimpleDateFormat("yyyy-MM-dd").format(new Date(sz.get(0).faBuTime))));
        TestSupport.loadMore(list(main));
        assertRows(sz.subList(0, 30), rows(list(main)));
        TestSupport.loadMore(list(main));
        TestSupport.loadMore(list(main));
        // Three load-mores must leave exactly sz: the asks past the end add nothing, and no row is
        // duplicated.
        assertRows(sz, rows(list(main)));
        // The refresh is called on the fragment directly. It must drop the appended pages and show
        // only the first 15 again.
        HomeScreens.page(main, Home_AllFragment.class).onRefresh();
        assertRows(sz.subList(0, 15), waitRows(list(main), 15));
    }

    // 2. search: an empty keyword is refused; area, time and type filters narrow; no match says so; keyword
    @Test
    public void searchFiltersNarrowTheList() {
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.activity_home_search_lvbody);
        search.findViewById(R.id.activity_search_send).performClick();
        assertNotNull(inDialog("请输入项目名称或关键字"));
        // The refusal dialog is dismissed so later inDialog lookups don't find it.
        ShadowDialog.getLatestDialog().dismiss();

        search.findViewById(R.id.activity_home_search_ll_area).performClick();
        View area = popup().getContentView();
        tapRow(area.findViewById(R.id.lv_top_area_province), "江苏省");
        tapRow(area.findViewById(R.id.lv_top_area_city), "南京市");
        Predicate<State.Notice> nj = n -> n.city.guid.equals("110");
        // Province then city narrows the list to the notices of city guid 110, which the data
        // holds two of.
        assertRows(notices(nj), waitRows(list, 2));
        // The area label shows the city without its trailing 市.
        assertEquals("南京", text(search, R.id.tv_home_search_area));

        search.findViewById(R.id.activity_home_search_ll_time).performClick();
        popup().getContentView().findViewById(R.id.top_time_top_pop_window_1).performClick();
        // One week back from now, in State.DAY units. Among the two Nanjing notices only one is
        // that recent.
        long weekAgo = System.currentTimeMillis() - 7 * State.DAY;
        assertRows(notices(nj.and(n -> n.faBuTime >= weekAgo)), waitRows(list, 1));
        assertEquals("一周", text(search, R.id.tv_home_search_time));

        search.findViewById(R.id.activity_home_search_ll_type).performClick();
        tapRow(popup().getContentView().findViewById(R.id.lv_top_type), "招标公告");
        // Adding the type filter on top of area and time leaves nothing, so the screen toasts 没有数据
        // and empties the list.
        TestSupport.waitForToast("没有数据");
        assertEquals(0, rows(list).size());

        // A new search screen, so the area, time and type filters set above don't narrow the
        // keyword search.
        search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.activity_home_search_et)).setText("广州");
        search.findViewById(R.id.activity_search_send).performClick();
        List<State.Notice> gz = notices(n -> n.ggMingCheng.contains("广州"));
        // The keyword matches names containing 广州 in any place. The wait expects all of them at
        // once, so they must fit on the first page.
        assertRows(gz, waitRows((ListView) search.findViewById(R.id.activity_home_search_lvbody), gz.size()));
    }

    /** From MainActivity's city button: picks the province and city, then leaves with 确定 or back. */
    private static MainActivity pickCity(MainActivity main, String province, String city, int leaveBy) {
        main.findViewById(R.id.fragment_home_address).performClick();
        // Robolectric records the started intent but doesn't launch it, so the picker is built
        // here from that intent.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
        AddressActivity picker = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        tapRow(picker.findViewById(R.id.activity_address_lv1body), province);
        ListView cities = picker.findViewById(R.id.activity_address_lv2body);
        // The city list reloads after the province tap. Waiting until row 1 shows the wanted city
        // tells the new province's cities are in; this expects that city at position 1.
        TestSupport.waitUntil(() -> withText(row(cities, 1), city) != null);
        tapRow(cities, city);
        picker.findViewById(leaveBy).performClick();
        // Both 确定 and back start MainActivity again, so callers must carry on with the returned
        // screen, not the old one.
        return HomeScreens.main(shadowOf(picker).getNextStartedActivity());
    }

    // 3. the city picker changes the lists' place; back leaves it as it was
    @Test
    public void cityPickerChangesThePlaceAndBackKeepsIt() {
        MainActivity main = HomeScreens.main(new Intent());
        waitRows(list(main), 15);
        main = pickCity(main, "江苏省", "南京市", R.id.lin_address_ok);
        List<State.Notice> nj = notices(n -> n.city.guid.equals("110"));
        // After 确定, the list holds all of Nanjing's notices and the label shows the full city
        // name.
        assertRows(nj, waitRows(list(main), nj.size()));
        assertEquals("南京市", text(main, R.id.tv_home_address));

        main = pickCity(main, "浙江省", "杭州市", R.id.activity_address_ivback);
        // Leaving by back after picking 杭州市 must leave the saved city id at 110, and both the list
        // and the label on Nanjing.
        assertEquals("110", SharedPreferencesUtils.getString(app, "SaveCityId", ""));
        assertRows(nj, waitRows(list(main), nj.size()));
        assertEquals("南京市", text(main, R.id.tv_home_address));
    }

    /** The platform's geocoder, answering 广州 for any point. */
    @Implements(Geocoder.class)
    public static class GuangzhouGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("广东省");
            a.setLocality("广州市");
            return Collections.singletonList(a);
        }
    }

    // 4. a located city other than the saved one: the prompt, and 切换 moves the lists there
    @Test
    @Config(shadows = GuangzhouGeocoder.class)
    public void locatedCityPromptSwitchesTheLists() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.26);
        // Simulating a GPS fix reaches the app's location listener, which reverse-geocodes through
        // the shadow and stores MyLocation, MyCity and MyProvince.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // MyLocation turning true marks the lookup as done, so the city and province are read only
        // after it.
        TestSupport.waitUntil(() -> SharedPreferencesUtils.getBoolean(app, "MyLocation", false));
        assertEquals("广州市", SharedPreferencesUtils.getString(app, "MyCity", ""));
        assertEquals("广东省", SharedPreferencesUtils.getString(app, "MyProvince", ""));

        MainActivity main = HomeScreens.main(new Intent());
        waitRows(list(main), 15);
        // The prompt is checked only after the first page has loaded.
        assertNotNull(inDialog("系统定位城市为广州市是否切换城市？"));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换").performClick();
        // After 切换, the lists switch to the notices of city guid 201 and the label to 广州市.
        List<State.Notice> gz = notices(n -> n.city.guid.equals("201"));
        assertRows(gz, waitRows(list(main), gz.size()));
        assertEquals("广州市", text(main, R.id.tv_home_address));
    }

    // 5. a notice: login gate, then the detail; its menu collects, follows and shares
    @Test
    public void noticeOpensAfterLoginAndCollectsFollowsShares() {
        MainActivity main = HomeScreens.main(new Intent());
        // The first row's notice is fetched from the server state by guid, so later steps can
        // compare its type, project and share URL.
        State.Notice n = TestSupport.server().state().notice(waitRows(list(main), 15).get(0).guid);
        // Logged out, the tap starts LoginActivity instead of the detail.
        row(list(main), 0).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestSupport.logIn("13800004001", "pw4001");
        row(list(main), 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GongGaoXQActivity.class.getName(), open.getComponent().getClassName());
        // Logged in, the same tap opens the detail and passes the notice guid under the extra
        // GUID.
        assertEquals(n.guid, open.getStringExtra("GUID"));

        GongGaoXQActivity detail = Robolectric.buildActivity(GongGaoXQActivity.class, open).setup().get();
        // The title becomes the notice's type name, not its own name, once the detail reply
        // arrives.
        TestSupport.waitUntil(() -> n.type.typeName.equals(text(detail, R.id.gonggao_xq_tv_title)));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.gonggao_xq_webview)).getLastLoadedUrl()
                .endsWith("guid=" + n.guid));

        HomeScreens.menu(detail, R.id.lin_ggdetail_collect);
        TestSupport.waitForToast("收藏成功");
        State.User u = TestSupport.server().state().findUser("13800004001");
        // Collecting stores the notice as the first item of the user's default folder. Following
        // stores the notice's project guid.
        assertEquals(n.guid, u.defaultFolder().items.get(0).noticeGuid);
        HomeScreens.menu(detail, R.id.lin_ggdetail_care);
        TestSupport.waitForToast("关注成功");
        assertEquals(n.project, u.follows.get(0).projectGuid);
        HomeScreens.menu(detail, R.id.lin_ggdetail_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_share_wx).performClick();
        // The share toast is read without a wait, so it must be shown by the time the WeChat tap
        // returns.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UMServiceFactory.getUMSocialService("com.dranemex.jy365").getEntity().targetUrl.endsWith(n.guid));

        detail.findViewById(R.id.gonggao_xq_tv_back).performClick();
        assertTrue(detail.isFinishing());
        // Back finishes the detail with slide_right_out as the exit animation.
        assertEquals(R.anim.slide_right_out, shadowOf(detail).getPendingTransitionExitAnimationResourceId());
    }

    // the start: the version check, the launcher's two halves, MainActivity's tabs

    /** Waits until FirstActivity has had the server's version reply, which it logs under "版本控制 ". */
    private static void versionReplied() {
        // The tag ends with a space. This log is the only sign that the version reply has been
        // handled, so tests wait on it before asserting there is no dialog.
        TestSupport.waitUntil(() -> !ShadowLog.getLogsForTag("版本控制 ").isEmpty());
    }

    @Test
    public void newerVersionShowsUpdateDialogAndDownloadsThePackage() {
        // The server's version and notes are saved so the finally block can restore them even when
        // an assertion fails.
        State.AppVersion v = TestSupport.server().state().appVersion;
        String version = v.versionNumber, content = v.content;
        TestSupport.server().setAppVersion("1.2", "新增城市切换;修复公告分享");
        try {
            Robolectric.buildActivity(FirstActivity.class).setup();
            TestSupport.waitUntil(() -> inDialog("发现新版本，是否更新？") != null);
            ForVersionControlDialog d = (ForVersionControlDialog) ShadowDialog.getLatestDialog();
            // The notes' semicolon-separated items show numbered, one per line, each ending in a
            // newline.
            assertEquals("1.新增城市切换\n2.修复公告分享\n",
                    ((TextView) d.findViewById(R.id.tv_dialog_double_content)).getText().toString());

            // 确定 downloads the whole package under the progress dialog; the unsigned copy is refused and deleted
            withText(d.getWindow().getDecorView(), "确定").performClick();
            ProgressDialog p = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The package size comes from the file that the system property jy365.apk names. The
            // progress dialog's max and final progress must both equal it, so the whole file was
            // read.
            long size = new File(System.getProperty("jy365.apk")).length();
            TestSupport.waitUntil(() -> !p.isShowing());
            assertEquals(Arrays.asList(size, size), Arrays.asList((long) p.getMax(), (long) p.getProgress()));
            assertFalse(new File(Environment.getExternalStorageDirectory(), "交易365.apk").exists());
        } finally {
            TestSupport.server().setAppVersion(version, content);
        }
    }

    @Test
    public void sameVersionShowsNoDialog() {
        // The server starts at 1.0. Expecting no dialog means the installed version name must
        // compare equal to it.
        assertEquals("1.0", TestSupport.server().state().appVersion.versionNumber);
        Robolectric.buildActivity(FirstActivity.class).setup();
        versionReplied();
        // This is checked only after the reply was logged, so a dialog can't still be on its way.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void launcherOpensInquiriesAndMainWithItsFourTabs() {
        // The package's launch intent must resolve to FirstActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
        Activity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();

        first.findViewById(R.id.first_ll_right).performClick();
        assertEquals(XjggListActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        first.findViewById(R.id.first_ll_left).performClick();
        // getNextStartedActivity takes each recorded intent once, so this one is the left half's,
        // not the right half's.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = HomeScreens.main(next);
        RadioGroup tabs = main.findViewById(R.id.activity_main_rgbody);
        String[] names = {"首页", "定制", "助手", "我的"};
        for (int i = 0; i < names.length; i++) {
            // isShown is true only when the tab and all its parents are visible.
            assertTrue(tabs.getChildAt(i).isShown());
            assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(R.id.activity_main_rbhome, tabs.getCheckedRadioButtonId());
        // With no pick made, the saved place is 深圳市.
        assertEquals("深圳市", text(main, R.id.tv_home_address));
    }

    // 6. FirstActivity's back asks before leaving
    @Test
    public void backOnFirstAsksBeforeLeaving() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        versionReplied();
        // onKeyDown returning true means back was consumed: the screen asks instead of finishing.
        assertTrue(first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNotNull(inDialog("您确定要退出程序吗?"));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 取消 closes the dialog and leaves FirstActivity running.
        assertFalse(first.isFinishing());
    }
}
