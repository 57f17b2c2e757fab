package com.dranemex.jy365.assistant;

import static com.dranemex.jy365.TestSupport.waitForToast;
import static com.dranemex.jy365.TestSupport.waitUntil;
import static com.dranemex.jy365.assistant.A.call;
import static com.dranemex.jy365.assistant.A.click;
import static com.dranemex.jy365.assistant.A.count;
import static com.dranemex.jy365.assistant.A.dialogWith;
import static com.dranemex.jy365.assistant.A.enterInDialog;
import static com.dranemex.jy365.assistant.A.find;
import static com.dranemex.jy365.assistant.A.menu;
import static com.dranemex.jy365.assistant.A.noticeName;
import static com.dranemex.jy365.assistant.A.open;
import static com.dranemex.jy365.assistant.A.pick;
import static com.dranemex.jy365.assistant.A.row;
import static com.dranemex.jy365.assistant.A.shows;
import static com.dranemex.jy365.assistant.A.started;
import static com.dranemex.jy365.assistant.A.tapInDialog;
import static com.dranemex.jy365.assistant.A.text;
import static com.dranemex.jy365.assistant.A.tile;
import static com.dranemex.jy365.assistant.A.type;
import static com.dranemex.jy365.assistant.A.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.assistant.GgListActivity;
import com.dranemex.jy365.activity.assistant.GlfzActivity;
import com.dranemex.jy365.activity.assistant.GlscfzActivity;
import com.dranemex.jy365.activity.assistant.MoveToFzActivity;
import com.dranemex.jy365.activity.assistant.ZblbActivity;
import com.dranemex.jy365.activity.assistant.Zblb_detailActivity;
import com.dranemex.jy365.activity.mine.LjhyActivity;
import com.dranemex.jy365.bean.LoginBean;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** Issue 8: favourites, folders and followed projects, each from the 助手 grid against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AssistantJobsTest {

    @Before
    public void setUp() {
        A.reset();
    }

    /** Job 1: the collected notices listed, searched, opened, deleted by swipe; the title's list switches folder. */
    @Test
    public void favouritesListSearchOpenDeleteAndSwitchFolder() {
        LoginBean me = TestSupport.logIn("13900081001", A.PW);
        A.collect(me, "gg001", "gg015", "gg034");
        call(me, "tbHelp/api/addscj", "name", "医院");
        State.Folder hospital = user(me).folders.get(1);
        call(me, "tbHelp/api/movegg", "scjGuid", hospital.guid,
                "scjggGuidArr", user(me).favouriteOf("gg015").guid);

        ZblbActivity a = tile(0, ZblbActivity.class).get();
        assertEquals("我的收藏", text(a, R.id.tv_titlebar));
        ListView lv = a.findViewById(R.id.ablb_dragdel_listview_lvbody);
        waitUntil(() -> count(lv) == 3);
        assertEquals(noticeName("gg034"), rowText(row(lv, 0), R.id.tv_ggMingCheng));

        type(a, R.id.zblb_et_search_input, "学校");
        click(a, R.id.ablb_sousuo_button);
        waitUntil(() -> count(lv) == 1);
        pick(lv, 0);
        assertEquals("gg001", started(a, GongGaoXQActivity.class).getStringExtra("GUID"));

        type(a, R.id.zblb_et_search_input, "");
        waitUntil(() -> count(lv) == 3);
        menu(lv, find(lv, noticeName("gg001")), "删除");
        waitForToast("删除成功");
        assertEquals(2, count(lv));
        assertNull(user(me).favouriteOf("gg001"));

        click(a, R.id.tv_titlebar);
        Dialog folders = ShadowDialog.getLatestDialog();
        ListView scj = folders.findViewById(R.id.lv_scj);
        assertEquals(Arrays.asList("全部收藏", "默认收藏夹", "医院"),
                Arrays.asList(label(row(scj, 0)), label(row(scj, 1)), label(row(scj, 2))));
        pick(scj, 2);
        assertEquals("医院", text(a, R.id.tv_titlebar));
        waitUntil(() -> count(lv) == 1 && shows(lv, noticeName("gg015")));

        folders.findViewById(R.id.ll_scj_glfz).performClick();
        started(a, GlfzActivity.class);
    }

    /** Job 2: 管理分组 creates (an empty name refused), renames one and deletes several folders. */
    @Test
    public void foldersCreateRenameDelete() {
        LoginBean me = TestSupport.logIn("13900081002", A.PW);
        GlfzActivity g = org.robolectric.Robolectric.buildActivity(GlfzActivity.class).setup().get();
        assertEquals("管理分组", text(g, R.id.tv_titlebar));
        ListView lv = g.findViewById(R.id.lv_glfz);
        waitUntil(() -> count(lv) == 1);
        assertTrue(!g.findViewById(R.id.tv_glfz_rename).isEnabled() && !g.findViewById(R.id.tv_glfz_delete).isEnabled());

        click(g, R.id.tv_titlebar_right);
        enterInDialog("新建分组", "");
        waitForToast("名称不能为空");
        for (String name : new String[] {"工程", "设备", "服务"}) {
            click(g, R.id.tv_titlebar_right);
            enterInDialog("新建分组", name);
            waitForToast("新建成功");
            waitUntil(() -> shows(lv, name));
        }
        assertEquals(4, count(lv));

        row(lv, find(lv, "设备")).findViewById(R.id.iv_scjfz).performClick();
        waitUntil(() -> g.findViewById(R.id.tv_glfz_rename).isEnabled());
        click(g, R.id.tv_glfz_rename);
        enterInDialog("重命名分组: 设备", "医疗设备");
        waitForToast("修改成功");
        waitUntil(() -> shows(lv, "医疗设备"));

        row(lv, find(lv, "工程")).findViewById(R.id.iv_scjfz).performClick();
        row(lv, find(lv, "服务")).findViewById(R.id.iv_scjfz).performClick();
        waitUntil(() -> g.findViewById(R.id.tv_glfz_delete).isEnabled() && !g.findViewById(R.id.tv_glfz_rename).isEnabled());
        click(g, R.id.tv_glfz_delete);
        tapInDialog("是否删除选中分组", "确定");
        waitForToast("删除成功");
        waitUntil(() -> count(lv) == 2);
        State.User u = user(me);
        assertEquals(Arrays.asList("默认收藏夹", "医疗设备"), Arrays.asList(u.folders.get(0).name, u.folders.get(1).name));
    }

    /** Job 3: ticked favourites move to another folder and leave the list; none ticked is prompted. */
    @Test
    public void moveFavouritesToFolder() {
        LoginBean me = TestSupport.logIn("13900081003", A.PW);
        A.collect(me, "gg001", "gg015", "gg034");
        call(me, "tbHelp/api/addscj", "name", "工程");
        ZblbActivity a = tile(0, ZblbActivity.class).get();
        waitUntil(() -> count((ListView) a.findViewById(R.id.ablb_dragdel_listview_lvbody)) == 3);
        click(a, R.id.xj);
        GlscfzActivity g = open(a, GlscfzActivity.class).get();
        ListView lv = g.findViewById(R.id.lv_glscfz);
        waitUntil(() -> count(lv) == 3);

        click(g, R.id.tv_titlebar_right);
        waitForToast("请先选择收藏");
        row(lv, find(lv, noticeName("gg001"))).findViewById(R.id.iv_glscfz_check).performClick();
        row(lv, find(lv, noticeName("gg034"))).findViewById(R.id.iv_glscfz_check).performClick();
        click(g, R.id.tv_titlebar_right);
        Intent toMove = started(g, MoveToFzActivity.class);
        assertEquals(2, toMove.getStringArrayListExtra("guid").size());

        MoveToFzActivity m = org.robolectric.Robolectric.buildActivity(MoveToFzActivity.class, toMove).setup().get();
        ListView fz = m.findViewById(R.id.lv_movetofz);
        waitUntil(() -> count(fz) == 2);
        pick(fz, find(fz, "工程"));
        tapInDialog("是否移动到工程", "是");
        waitForToast("移动成功");
        assertTrue(m.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        shadowOf(g).receiveResult(toMove, Activity.RESULT_OK, null);
        assertEquals(1, count(lv));
        assertTrue(shows(lv, noticeName("gg015")));

        State.User u = user(me);
        assertEquals(1, u.folders.get(0).items.size());
        assertEquals(2, u.folders.get(1).items.size());
    }

    /** Job 4: 项目关注 offers renewal to a non-member; a member lists, searches, deletes and opens a project's notices. */
    @Test
    public void followedProjects() {
        LoginBean plain = TestSupport.logIn("13900081004", A.PW);
        A.follow(plain, "gg001");
        Zblb_detailActivity p = tile(1, Zblb_detailActivity.class).get();
        tapInDialog("您还不是会员", "立即续费");
        started(p, LjhyActivity.class);
        assertNull(A.dialog());

        LoginBean me = A.member("13900081005");
        A.follow(me, "gg001", "gg015", "gg025");
        Zblb_detailActivity z = tile(1, Zblb_detailActivity.class).get();
        assertEquals("项目关注", text(z, R.id.ass_tv_titlebar));
        ListView lv = z.findViewById(R.id.zblb_detail_listView1);
        waitUntil(() -> count(lv) == 3);
        type(z, R.id.zblb_detail_et_search_input, "医院");
        click(z, R.id.zblb_detail_sousuo_button);
        waitUntil(() -> count(lv) == 1 && shows(lv, "深圳市人民医院医疗设备采购项目"));
        type(z, R.id.zblb_detail_et_search_input, "");
        waitUntil(() -> count(lv) == 3);
        menu(lv, find(lv, "深圳市城市轨道交通16号线二期工程监理"), "删除");
        waitForToast("删除成功");
        assertEquals(2, count(lv));
        assertEquals(2, user(me).follows.size());

        pick(lv, find(lv, "深圳市龙华区实验学校新建工程"));
        GgListActivity g = open(z, GgListActivity.class).get();
        ExpandableListView el = g.findViewById(R.id.gg_list_aelistview);
        waitUntil(() -> el.getExpandableListAdapter().getGroupCount() == 8);
        assertEquals("深圳市龙华区实验学校新建工程", text(g, R.id.ass_tv_titlebar));
        assertEquals("招标公告", A.groups(el).get(0));
        A.openChild(el, 0, 0);
        assertEquals("gg001", started(g, GongGaoXQActivity.class).getStringExtra("GUID"));
    }

    static String rowText(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String label(View v) {
        return ((TextView) v).getText().toString();
    }
}
