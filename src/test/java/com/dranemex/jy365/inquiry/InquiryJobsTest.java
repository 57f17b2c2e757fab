/*
 * Walks the 询价 screens as a logged-out user. It covers XjggListActivity's four pager tabs with
 * refresh and load-more, XjggSearchActivity's keyword, type and time filters, and the path from a
 * search row to XjggxqActivity and its share sheet. items reads list contents through adapters,
 * and pageFragment finds tab pages by fragment class name; InquiryRulesTest reuses all three
 * static helpers. Most steps click a view and then poll with waitUntil, because page loads finish
 * after the click returns.
 */
package com.dranemex.jy365.inquiry;

import static com.dranemex.jy365.TestSupport.adapter;
import static com.dranemex.jy365.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.secondpart.XjggListActivity;
import com.dranemex.jy365.activity.secondpart.XjggSearchActivity;
import com.dranemex.jy365.activity.secondpart.XjggxqActivity;
import com.dranemex.jy365.bean.XjGgListBean;
import com.dranemex.jy365.view.XListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 11's jobs from FirstActivity's right half (no login), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class InquiryJobsTest {

    @Before
    public void setUp() {
        // Only makes sure the server runs; freshStart is not called here, so the counts below rest
        // on the server's starting data.
        TestSupport.server();
    }

    static List<XjGgListBean.Data> items(ListView lv) {
        // Reads every adapter item, whether or not it is on screen; the cast assumes the adapter
        // holds XjGgListBean.Data.
        List<XjGgListBean.Data> out = new ArrayList<>();
        for (int i = 0; i < adapter(lv).getCount(); i++) {
            out.add((XjGgListBean.Data) adapter(lv).getItem(i));
        }
        return out;
    }

    static XListView listOf(Fragment f) {
        // Every page fragment uses the same list id inside its own view, so the fragment decides
        // which list comes back; a fragment whose view is null throws here.
        return (XListView) f.getView().findViewById(R.id.fragment_second_szxj_all_xlistview);
    }

    @Test
    public void tabsListRefreshAndLoadMore() {
        XjggListActivity a = Robolectric.buildActivity(XjggListActivity.class).setup().get();
        ViewPager vp = a.findViewById(R.id.second_xjgg_list_vp_body);
        Fragment all = pageFragment(a, 0);
        XListView allList = listOf(all);
        // Page 1 of the 全部 tab holds 15 rows.
        TestSupport.waitUntil(() -> adapter(allList).getCount() == 15);

        ((XListView.IXListViewListener) all).onLoadMore();
        TestSupport.waitUntil(() -> adapter(allList).getCount() == 20);
        ((XListView.IXListViewListener) all).onRefresh();
        TestSupport.waitUntil(() -> adapter(allList).getCount() == 15);

        String[] tabs = {"询价采购", "询价", "结果公示"};
        int[] ids = {R.id.second_xjgg_list_rb_xjcg, R.id.second_xjgg_list_rb_xj, R.id.second_xjgg_list_rb_jggs};
        int[] counts = {8, 6, 6};
        for (int t = 0; t < 3; t++) {
            a.findViewById(ids[t]).performClick();
            // Tab button t sits at pager index t+1, because index 0 is 全部.
            assertEquals(t + 1, vp.getCurrentItem());
            // Copied into effectively final locals so the lambdas below can capture them.
            int page = t + 1;
            TestSupport.waitUntil(() -> pageFragment(a, page) != null);
            Fragment f = pageFragment(a, page);
            XListView lv = listOf(f);
            int want = counts[t];
            // Expected counts per tab are 8, 6 and 6, and every row's ggType must equal the tab's
            // label.
            TestSupport.waitUntil(() -> adapter(lv).getCount() == want);
            for (XjGgListBean.Data d : items(lv)) {
                assertEquals(tabs[t], d.ggType);
            }
        }
    }

    static Fragment pageFragment(XjggListActivity a, int page) {
        // Names are indexed by pager position and matched by simple class name. A fragment is
        // returned only once its view exists, so null means it is not built yet and callers poll.
        String[] names = {"AllGgFragment", "XjcgGgFragment", "XjGgFragment", "JggsGgFragment"};
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass().getSimpleName().equals(names[page]) && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void searchByKeywordTypeAndTime() {
        XjggSearchActivity s = Robolectric.buildActivity(XjggSearchActivity.class).setup().get();
        ListView lv = s.findViewById(R.id.activity_home_search_lvbody);
        // Submitting with an empty keyword must show a prompt dialog instead of searching.
        s.findViewById(R.id.second_szxjgg_btn_submit).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(withText(prompt.getWindow().getDecorView(), "请输入项目名称或关键字"));
        prompt.dismiss();

        ((TextView) s.findViewById(R.id.second_szxjgg_et_search)).setText("医用耗材");
        s.findViewById(R.id.second_szxjgg_btn_submit).performClick();
        // The keyword alone matches 2 rows.
        TestSupport.waitUntil(() -> adapter(lv).getCount() == 2);

        // 类型：20001 的类型加上首行“全部公告”
        s.findViewById(R.id.second_szxjgg_ll_ggtype).performClick();
        PopupWindow typePop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView types = typePop.getContentView().findViewById(R.id.lv_top_type);
        TestSupport.waitUntil(() -> types.getAdapter().getCount() == 4);
        // getView builds entry 1, the first one after the leading row, outside the list; its
        // llspace child then gets the click, as a user tap would.
        View first = types.getAdapter().getView(1, null, types);
        assertEquals("询价采购", ((TextView) first.findViewById(R.id.address_listView_1_tv)).getText().toString());
        first.findViewById(R.id.address_listView_1_llspace).performClick();
        // The type filter cuts the 2 keyword rows to 1, and the chosen type shows in the type
        // label.
        TestSupport.waitUntil(() -> adapter(lv).getCount() == 1);
        assertEquals("询价采购", s.<TextView>findViewById(R.id.second_szxjgg_tv_type).getText().toString());
        assertEquals("询价采购", items(lv).get(0).ggType);

        // 时间：一周内
        s.findViewById(R.id.second_szxjgg_ll_ggtime).performClick();
        PopupWindow timePop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((RadioGroup) timePop.getContentView().findViewById(R.id.top_time_top_pop_window_rgbody))
                .check(R.id.top_time_top_pop_window_1);
        assertEquals("7", s.time);
        TestSupport.waitUntil(() -> adapter(lv).getCount() == 1);

        ((TextView) s.findViewById(R.id.second_szxjgg_et_search)).setText("不存在的项目");
        // A keyword with no matches must toast 没有数据 and empty the list instead of keeping the
        // earlier row.
        s.findViewById(R.id.second_szxjgg_btn_submit).performClick();
        TestSupport.waitForToast("没有数据");
        assertEquals(0, adapter(lv).getCount());
    }

    @Test
    public void rowOpensDetailAndShares() throws Exception {
        XjggSearchActivity s = Robolectric.buildActivity(XjggSearchActivity.class).setup().get();
        ListView lv = s.findViewById(R.id.activity_home_search_lvbody);
        ((TextView) s.findViewById(R.id.second_szxjgg_et_search)).setText("办公家具");
        s.findViewById(R.id.second_szxjgg_btn_submit).performClick();
        TestSupport.waitUntil(() -> adapter(lv).getCount() == 2);
        XjGgListBean.Data row = items(lv).get(0);
        lv.performItemClick(null, 1, 1);
        // The started intent is checked for its target and then used to build the detail activity
        // below, so the detail sees what the list click sent.
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(XjggxqActivity.class.getName(), i.getComponent().getClassName());

        XjggxqActivity xq = Robolectric.buildActivity(XjggxqActivity.class, i).setup().get();
        // The detail's title shows the row's ggType, and its WebView must have loaded the row's
        // url.
        assertEquals(row.ggType, xq.<TextView>findViewById(R.id.second_xjggxq_tv_title).getText().toString());
        WebView web = xq.findViewById(R.id.second_xjggxq_webview);
        assertEquals(row.url, shadowOf(web).getLastLoadedUrl());
        // Fetches the url with java.net from the test itself, so the page served at that address
        // must contain the row's name.
        String page = new String(new URL(row.url).openStream().readAllBytes(), "UTF-8");
        assertTrue(page.contains(row.name));

        // The share icon opens a dialog; tapping its QQ entry must record a share whose platform,
        // target url and text come from the row.
        xq.findViewById(R.id.second_xjggxq_iv_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.lin_share_qq).performClick();
        com.umeng.socialize.bean.SocializeEntity shared =
                UMServiceFactory.getUMSocialService("com.dranemex.jy365").getEntity();
        assertEquals(SHARE_MEDIA.QQ, shared.platform);
        assertEquals(row.url, shared.targetUrl);
        assertEquals(row.name, shared.text);
    }
}
