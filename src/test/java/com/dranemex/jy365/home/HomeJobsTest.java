package com.dranemex.jy365.home;

import static com.dranemex.jy365.home.HomeScreens.adapter;
import static com.dranemex.jy365.home.HomeScreens.dialogShowing;
import static com.dranemex.jy365.home.HomeScreens.findText;
import static com.dranemex.jy365.home.HomeScreens.notices;
import static com.dranemex.jy365.home.HomeScreens.rows;
import static com.dranemex.jy365.home.HomeScreens.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.AddressActivity;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.HomeSearchActivity;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.bean.HomeAllBean;
import com.dranemex.jy365.fragment.Home_AllFragment;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.util.Collections;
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
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** The jobs of the 首页 tab (issue 4), each run as a user would from MainActivity; job 6, FirstActivity's back
 * prompt, is in HomeStartTest. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HomeScreens.freshStart();
    }

    private static void assertSame(List<State.Notice> expected, List<HomeAllBean.Data> rows) {
        assertEquals(expected.size(), rows.size());
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(expected.get(i).guid, rows.get(i).guid);
        }
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the row of a popup's or picker's list whose text is the given one. */
    private static void tapRow(ListView list, String text) {
        TestSupport.waitUntil(() -> adapter(list) != null && adapter(list).getCount() > 0);
        for (int i = 0; i < adapter(list).getCount(); i++) {
            View row = adapter(list).getView(i, null, list);
            if (findText(row, text) != null) {
                View target = row.findViewById(R.id.address_listView_1_llspace);
                (target != null ? target : row).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    // 1. the 全部 tab lists 15 a page for the saved place; load more appends, also past the end; refresh reloads
    @Test
    public void allTabPagesAndRefreshes() {
        MainActivity main = HomeScreens.main(new Intent());
        ListView list = main.findViewById(R.id.fragment_home_all_lvbody);
        List<State.Notice> sz = notices(n -> n.city.guid.equals("200"));
        assertTrue(sz.size() > 30 && sz.size() < 45);
        assertSame(sz.subList(0, 15), waitRows(list, 15));
        HomeScreens.loadMore(list);
        assertSame(sz.subList(0, 30), rows(list));
        HomeScreens.loadMore(list);
        HomeScreens.loadMore(list);
        assertSame(sz, rows(list));
        HomeScreens.page(main, Home_AllFragment.class).onRefresh();
        assertSame(sz.subList(0, 15), waitRows(list, 15));
    }

    // 2. search: an empty keyword is refused; area, time and type filters narrow; no match says so; keyword
    @Test
    public void searchFiltersNarrowTheList() {
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.activity_home_search_lvbody);
        search.findViewById(R.id.activity_search_send).performClick();
        assertNotNull(dialogShowing("请输入项目名称或关键字"));
        ShadowDialog.getLatestDialog().dismiss();

        search.findViewById(R.id.activity_home_search_ll_area).performClick();
        View area = popup().getContentView();
        tapRow(area.findViewById(R.id.lv_top_area_province), "江苏省");
        tapRow(area.findViewById(R.id.lv_top_area_city), "南京市");
        Predicate<State.Notice> nj = n -> n.city.guid.equals("110");
        assertSame(notices(nj), waitRows(list, 2));
        assertEquals("南京", ((TextView) search.findViewById(R.id.tv_home_search_area)).getText().toString());

        search.findViewById(R.id.activity_home_search_ll_time).performClick();
        popup().getContentView().findViewById(R.id.top_time_top_pop_window_1).performClick();
        long weekAgo = System.currentTimeMillis() - 7 * State.DAY;
        assertSame(notices(nj.and(n -> n.faBuTime >= weekAgo)), waitRows(list, 1));
        assertEquals("一周", ((TextView) search.findViewById(R.id.tv_home_search_time)).getText().toString());

        search.findViewById(R.id.activity_home_search_ll_type).performClick();
        tapRow(popup().getContentView().findViewById(R.id.lv_top_type), "招标公告");
        TestSupport.waitForToast("没有数据");
        assertEquals(0, rows(list).size());

        search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        ((TextView) search.findViewById(R.id.activity_home_search_et)).setText("广州");
        search.findViewById(R.id.activity_search_send).performClick();
        List<State.Notice> gz = notices(n -> n.ggMingCheng.contains("广州"));
        assertSame(gz, waitRows((ListView) search.findViewById(R.id.activity_home_search_lvbody), gz.size()));
    }

    // 3. the city picker changes the lists' place; back leaves it as it was
    @Test
    public void cityPickerChangesThePlaceAndBackKeepsIt() {
        MainActivity main = HomeScreens.main(new Intent());
        waitRows(main.findViewById(R.id.fragment_home_all_lvbody), 15);
        main.findViewById(R.id.fragment_home_address).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());

        AddressActivity picker = Robolectric.buildActivity(AddressActivity.class, pick).setup().get();
        tapRow(picker.findViewById(R.id.activity_address_lv1body), "江苏省");
        ListView cities = picker.findViewById(R.id.activity_address_lv2body);
        TestSupport.waitUntil(() -> adapter(cities) != null && findText(adapter(cities).getView(1, null, cities), "南京市") != null);
        tapRow(cities, "南京市");
        picker.findViewById(R.id.lin_address_ok).performClick();
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        main = HomeScreens.main(back);
        List<State.Notice> nj = notices(n -> n.city.guid.equals("110"));
        assertSame(nj, waitRows(main.findViewById(R.id.fragment_home_all_lvbody), nj.size()));
        assertEquals("南京市", ((TextView) main.findViewById(R.id.tv_home_address)).getText().toString());

        // pick 杭州 but leave with back: the lists stay on 南京
        main.findViewById(R.id.fragment_home_address).performClick();
        picker = Robolectric.buildActivity(AddressActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        tapRow(picker.findViewById(R.id.activity_address_lv1body), "浙江省");
        ListView cities2 = picker.findViewById(R.id.activity_address_lv2body);
        TestSupport.waitUntil(() -> adapter(cities2) != null && findText(adapter(cities2).getView(1, null, cities2), "杭州市") != null);
        tapRow(cities2, "杭州市");
        picker.findViewById(R.id.activity_address_ivback).performClick();
        assertEquals("110", SharedPreferencesUtils.getString(app, "SaveCityId", ""));
        main = HomeScreens.main(shadowOf(picker).getNextStartedActivity());
        assertSame(nj, waitRows(main.findViewById(R.id.fragment_home_all_lvbody), nj.size()));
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
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        TestSupport.waitUntil(() -> SharedPreferencesUtils.getBoolean(app, "MyLocation", false));
        assertEquals("广州市", SharedPreferencesUtils.getString(app, "MyCity", ""));
        assertEquals("广东省", SharedPreferencesUtils.getString(app, "MyProvince", ""));

        MainActivity main = HomeScreens.main(new Intent());
        ListView list = main.findViewById(R.id.fragment_home_all_lvbody);
        waitRows(list, 15);
        assertNotNull(dialogShowing("系统定位城市为广州市是否切换城市？"));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换").performClick();
        List<State.Notice> gz = notices(n -> n.city.guid.equals("201"));
        assertSame(gz, waitRows(list, gz.size()));
        assertEquals("广州市", ((TextView) main.findViewById(R.id.tv_home_address)).getText().toString());
        assertEquals("201", SharedPreferencesUtils.getString(app, "SaveCityId", ""));
    }

    // 5. a notice: login gate, then detail, collect, follow and share
    @Test
    public void noticeOpensAfterLoginAndCollectsFollowsShares() {
        MainActivity main = HomeScreens.main(new Intent());
        ListView list = main.findViewById(R.id.fragment_home_all_lvbody);
        HomeAllBean.Data first = waitRows(list, 15).get(0);
        HomeScreens.row(list, 0).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestSupport.logIn("13800004001", "pw4001");
        HomeScreens.row(list, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GongGaoXQActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(first.guid, open.getStringExtra("GUID"));

        GongGaoXQActivity detail = Robolectric.buildActivity(GongGaoXQActivity.class, open).setup().get();
        State.Notice n = TestSupport.server().state().notice(first.guid);
        TextView title = detail.findViewById(R.id.gonggao_xq_tv_title);
        TestSupport.waitUntil(() -> n.type.typeName.contentEquals(title.getText()));
        assertTrue(shadowOf((android.webkit.WebView) detail.findViewById(R.id.gonggao_xq_webview))
                .getLastLoadedUrl().endsWith("guid=" + n.guid));

        HomeScreens.menu(detail, R.id.lin_ggdetail_collect);
        TestSupport.waitForToast("收藏成功");
        State.User u = TestSupport.server().state().findUser("13800004001");
        assertEquals(n.guid, u.defaultFolder().items.get(0).noticeGuid);

        HomeScreens.menu(detail, R.id.lin_ggdetail_care);
        TestSupport.waitForToast("关注成功");
        assertEquals(n.project, u.follows.get(0).projectGuid);

        HomeScreens.menu(detail, R.id.lin_ggdetail_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_share_wx).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.gonggao_xq_tv_back).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(R.anim.slide_right_out, shadowOf(detail).getPendingTransitionExitAnimationResourceId());
    }
}
