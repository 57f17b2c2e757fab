/*
 * End-to-end runs of each 助手 grid tile. Each test logs in, seeds favourites, folders, follows or
 * tracked projects through the API or the server state, opens the screen from MainActivity's grid,
 * and drives it by taps, typing and swipe menus. Results are checked both on screen and in the
 * server's user record from user(me), so a pass shows that the screens and the server agree.
 * Robolectric records a started activity without launching it, so the test builds the next screen
 * itself from open or started. Lists are reloaded by cycling an ActivityController through pause,
 * stop, restart and resume.
 */
package com.dranemex.jy365.assistant;

import static com.dranemex.jy365.TestSupport.*;
import static com.dranemex.jy365.assistant.A.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.CustomHangYeTypeActivity;
import com.dranemex.jy365.activity.CustomZhuanYeTypeActivity;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.activity.assistant.*;
import com.dranemex.jy365.activity.mine.LjhyActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.view.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.AssistantApi;
import standin.State;

/** Issues 8 and 9: each job of the 助手 tab from its grid, end to end against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AssistantJobsTest {

    @Before
    public void setUp() {
        // Each test calls freshStart first and then logs in under its own number, so no test leans
        // on data another one left behind.
        freshStart();
    }

    /** The grid is MainActivity's tab 3: its tiles open the screens with their titles; a blank tile opens none. */
    @Test
    public void gridInMainActivity() {
        TestSupport.logIn("13900081000", PW);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = A.grid(main);
        assertTrue(grid.isShown());
        // The title sits beside the grid in its parent view, not in MainActivity's own layout.
        assertEquals("投标助手", ((TextView) ((android.view.View) grid.getParent()).findViewById(R.id.tv_titlebar)).getText().toString());
        // The grid has nine tiles: 0 to 6 open screens, 7 is checked to open none, and 8 is not
        // tapped here.
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < 7; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            // getNextStartedActivity takes the intent off Robolectric's queue, so each pass sees
            // only the one its own tap started.
            Intent next = shadowOf(main).getNextStartedActivity();
            // Tile 1 is the only one that opens Zblb_detailActivity, and the rest open
            // ZblbActivity. Every tile passes its ItemText as the title extra.
            assertEquals((i == 1 ? Zblb_detailActivity.class : ZblbActivity.class).getName(), next.getComponent().getClassName());
            assertEquals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"), next.getStringExtra("title"));
        }
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Issue 8 job 1: the collected notices listed, searched, opened, deleted by swipe; the title's list switches folder. */
    @Test
    public void favouritesListSearchOpenDeleteAndSwitchFolder() {
        LoginBean me = TestSupport.logIn("13900081001", PW);
        A.collect(me, "gg001", "gg015", "gg034");
        call(me, "tbHelp/api/addscj", "name", "医院");
        // folders.get(1) is the folder just made. Index 0 is the default folder, as the end of
        // foldersCreateRenameDelete shows.
        State.Folder hospital = user(me).folders.get(1);
        call(me, "tbHelp/api/movegg", "scjGuid", hospital.guid,
                "scjggGuidArr", user(me).favouriteOf("gg015").guid);

        ZblbActivity a = tile(0, ZblbActivity.class).get();
        assertEquals("我的收藏", text(a, R.id.tv_titlebar));
        ListView lv = a.findViewById(R.id.ablb_dragdel_listview_lvbody);
        // 我的收藏 lists the favourites of every folder, so the one moved to 医院 still counts among the
        // three.
        waitUntil(() -> count(lv) == 3);
        // Row 0 is gg034, the last of the three to be collected.
        assertEquals(noticeName("gg034"), ((TextView) row(lv, 0).findViewById(R.id.tv_ggMingCheng)).getText().toString());

        type(a, R.id.zblb_et_search_input, "学校");
        click(a, R.id.ablb_sousuo_button);
        // The search runs on the button. 学校 matches gg001 alone, which the tap below confirms
        // through the GUID extra.
        waitUntil(() -> count(lv) == 1);
        pick(lv, 0);
        assertEquals("gg001", started(a, GongGaoXQActivity.class).getStringExtra("GUID"));

        // Emptying the box brings back the full list without the search button being pressed.
        type(a, R.id.zblb_et_search_input, "");
        waitUntil(() -> count(lv) == 3);
        // find gives the row index of gg001's name, and menu taps 删除 in that row's swipe menu.
        menu(lv, find(lv, noticeName("gg001")), "删除");
        waitForToast("删除成功");
        assertEquals(2, count(lv));
        // favouriteOf returning null shows that the server dropped the favourite, not only the
        // list.
        assertNull(user(me).favouriteOf("gg001"));

        // Tapping the title opens the folder chooser as a dialog. Its three rows have 全部收藏 first
        // and the new 医院 folder last.
        click(a, R.id.tv_titlebar);
        Dialog folders = ShadowDialog.getLatestDialog();
        ListView scj = folders.findViewById(R.id.lv_scj);
        assertTrue(count(scj) == 3 && find(scj, "全部收藏") == 0 && find(scj, "医院") == 2);
        pick(scj, 2);
        assertEquals("医院", text(a, R.id.tv_titlebar));
        // Picking 医院 retitles the screen and reloads the list with that folder's single favourite,
        // gg015.
        waitUntil(() -> count(lv) == 1 && shows(lv, noticeName("gg015")));

        // The chooser's 管理分组 entry leads to GlfzActivity.
        folders.findViewById(R.id.ll_scj_glfz).performClick();
        started(a, GlfzActivity.class);
    }

    /** Issue 8 job 2: 管理分组 creates (an empty name refused), renames one and deletes several folders. */
    @Test
    public void foldersCreateRenameDelete() {
        LoginBean me = TestSupport.logIn("13900081002", PW);
        GlfzActivity g = Robolectric.buildActivity(GlfzActivity.class).setup().get();
        assertEquals("管理分组", text(g, R.id.tv_titlebar));
        ListView lv = g.findViewById(R.id.lv_glfz);
        // A new user has only the default folder. With nothing ticked, both rename and delete are
        // disabled.
        waitUntil(() -> count(lv) == 1);
        assertTrue(!g.findViewById(R.id.tv_glfz_rename).isEnabled() && !g.findViewById(R.id.tv_glfz_delete).isEnabled());

        click(g, R.id.tv_titlebar_right);
        // An empty name is refused by toast and creates no folder. The loop then adds three names
        // and waits for each one on the list.
        enterInDialog("新建分组", "");
        waitForToast("名称不能为空");
        for (String name : new String[] {"工程", "设备", "服务"}) {
            click(g, R.id.tv_titlebar_right);
            enterInDialog("新建分组", name);
            waitForToast("新建成功");
            waitUntil(() -> shows(lv, name));
        }
        assertEquals(4, count(lv));

        // Ticking a single folder enables rename.
        row(lv, find(lv, "设备")).findViewById(R.id.iv_scjfz).performClick();
        waitUntil(() -> g.findViewById(R.id.tv_glfz_rename).isEnabled());
        click(g, R.id.tv_glfz_rename);
        // The rename dialog's title names the folder being renamed.
        enterInDialog("重命名分组: 设备", "医疗设备");
        waitForToast("修改成功");
        waitUntil(() -> shows(lv, "医疗设备"));

        // The rename leaves 医疗设备 unticked. With 工程 and 服务 ticked, rename turns off because two are
        // ticked. Only those two are deleted, which leaves the default folder and 医疗设备.
        row(lv, find(lv, "工程")).findViewById(R.id.iv_scjfz).performClick();
        row(lv, find(lv, "服务")).findViewById(R.id.iv_scjfz).performClick();
        waitUntil(() -> g.findViewById(R.id.tv_glfz_delete).isEnabled() && !g.findViewById(R.id.tv_glfz_rename).isEnabled());
        click(g, R.id.tv_glfz_delete);
        tapInDialog("是否删除选中分组", "确定");
        waitForToast("删除成功");
        waitUntil(() -> count(lv) == 2);
        State.User u = user(me);
        // The server keeps the order: the default folder first, then the renamed one.
        assertEquals(Arrays.asList("默认收藏夹", "医疗设备"), Arrays.asList(u.folders.get(0).name, u.folders.get(1).name));
    }

    /** Issue 8 job 3: ticked favourites move to another folder and leave the list; none ticked is prompted. */
    @Test
    public void moveFavouritesToFolder() {
        LoginBean me = TestSupport.logIn("13900081003", PW);
        A.collect(me, "gg001", "gg015", "gg034");
        call(me, "tbHelp/api/addscj", "name", "工程");
        ZblbActivity a = tile(0, ZblbActivity.class).get();
        waitUntil(() -> count((ListView) a.findViewById(R.id.ablb_dragdel_listview_lvbody)) == 3);
        // R.id.xj on the favourites list opens GlscfzActivity, where favourites can be ticked.
        click(a, R.id.xj);
        GlscfzActivity g = open(a, GlscfzActivity.class).get();
        ListView lv = g.findViewById(R.id.lv_glscfz);
        waitUntil(() -> count(lv) == 3);

        // With nothing ticked, the right title button only shows a prompt.
        click(g, R.id.tv_titlebar_right);
        waitForToast("请先选择收藏");
        row(lv, find(lv, noticeName("gg001"))).findViewById(R.id.iv_glscfz_check).performClick();
        row(lv, find(lv, noticeName("gg034"))).findViewById(R.id.iv_glscfz_check).performClick();
        click(g, R.id.tv_titlebar_right);
        Intent toMove = started(g, MoveToFzActivity.class);
        // The ticked favourites travel to MoveToFzActivity in a string list extra named guid, one
        // entry per tick.
        assertEquals(2, toMove.getStringArrayListExtra("guid").size());

        // Robolectric does not launch the started activity, so it is built from the same intent.
        MoveToFzActivity m = Robolectric.buildActivity(MoveToFzActivity.class, toMove).setup().get();
        ListView fz = m.findViewById(R.id.lv_movetofz);
        // There are two rows, the default folder and 工程, so 全部收藏 is not offered as a target.
        waitUntil(() -> count(fz) == 2);
        pick(fz, find(fz, "工程"));
        tapInDialog("是否移动到工程", "是");
        waitForToast("移动成功");
        assertTrue(m.isFinishing());
        // The move ends with RESULT_OK. Handing that result back to GlscfzActivity by hand makes
        // it drop the moved rows, which leaves gg015.
        assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
        shadowOf(g).receiveResult(toMove, Activity.RESULT_OK, null);
        assertEquals(1, count(lv));
        assertTrue(shows(lv, noticeName("gg015")));

        State.User u = user(me);
        // On the server, gg015 stays in the default folder and the two moved favourites are in 工程.
        assertEquals(1, u.folders.get(0).items.size());
        assertEquals(2, u.folders.get(1).items.size());
    }

    /** Issue 8 job 4: 项目关注 offers renewal to a non-member; a member lists, searches, deletes and opens a project's notices. */
    @Test
    public void followedProjects() {
        // A logged-in non-member who opens 项目关注 gets the 您还不是会员 dialog. 立即续费 starts LjhyActivity
        // and closes the dialog.
        LoginBean plain = TestSupport.logIn("13900081004", PW);
        A.follow(plain, "gg001");
        Zblb_detailActivity p = tile(1, Zblb_detailActivity.class).get();
        tapInDialog("您还不是会员", "立即续费");
        started(p, LjhyActivity.class);
        assertNull(A.dialog());

        // member logs in a user with membership, for whom the same tile lists the follows.
        LoginBean me = member("13900081005");
        A.follow(me, "gg001", "gg015", "gg025");
        Zblb_detailActivity z = tile(1, Zblb_detailActivity.class).get();
        assertEquals("项目关注", text(z, R.id.ass_tv_titlebar));
        ListView lv = z.findViewById(R.id.zblb_detail_listView1);
        waitUntil(() -> count(lv) == 3);
        type(z, R.id.zblb_detail_et_search_input, "医院");
        click(z, R.id.zblb_detail_sousuo_button);
        // 医院 narrows the three follows to the one project whose name contains it.
        waitUntil(() -> count(lv) == 1 && shows(lv, "深圳市人民医院医疗设备采购项目"));
        type(z, R.id.zblb_detail_et_search_input, "");
        waitUntil(() -> count(lv) == 3);
        menu(lv, find(lv, "深圳市城市轨道交通16号线二期工程监理"), "删除");
        waitForToast("删除成功");
        assertEquals(2, count(lv));
        // The deletion reaches the server's follows list.
        assertEquals(2, user(me).follows.size());

        // Opening a project shows its notices in eight groups under the project's name. The first
        // group is 招标公告, and its first child is gg001.
        pick(lv, find(lv, "深圳市龙华区实验学校新建工程"));
        GgListActivity g = open(z, GgListActivity.class).get();
        ExpandableListView el = g.findViewById(R.id.gg_list_aelistview);
        waitUntil(() -> el.getExpandableListAdapter().getGroupCount() == 8);
        assertEquals("深圳市龙华区实验学校新建工程", text(g, R.id.ass_tv_titlebar));
        assertEquals("招标公告", A.groups(el).get(0));
        A.openChild(el, 0, 0);
        assertEquals("gg001", started(g, GongGaoXQActivity.class).getStringExtra("GUID"));
    }

    /** Issue 9 job 1: 项目跟踪 searched and added, listed, searched, deleted, and opened by category and type. */
    @Test
    public void trackedProjects() {
        LoginBean me = member("13900091001");
        // One project is tracked through the API before the screen opens, so the list starts with
        // one row.
        call(me, "tbHelp/api/addxmgz", "xmGuid", "xm01");
        ActivityController<ZblbActivity> list = tile(2, ZblbActivity.class);
        ZblbActivity z = list.get();
        ListView lv = z.findViewById(R.id.ablb_dragdel_listview_lvbody);
        waitUntil(() -> count(lv) == 1);

        click(z, R.id.add);
        AddActivity add = open(z, AddActivity.class).get();
        assertEquals("新增项目跟踪", text(add, R.id.tv_titlebar));
        // An empty box is refused by toast before any search is made.
        click(add, R.id.add_detail_search_button);
        waitForToast("请输入项目名称或关键字");
        type(add, R.id.add_detail_et_input, "宝安");
        click(add, R.id.add_detail_search_button);
        ListView found = add.findViewById(R.id.add_detail_listView1);
        waitUntil(() -> count(found) == 1);
        // Picking a result adds it at once and closes the add screen.
        pick(found, 0);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());

        // Cycling the list's lifecycle is what reloads it with the newly added project.
        list.pause().stop().restart().resume();
        waitUntil(() -> count(lv) == 2);
        type(z, R.id.zblb_et_search_input, "宝安");
        click(z, R.id.ablb_sousuo_button);
        waitUntil(() -> count(lv) == 1);
        type(z, R.id.zblb_et_search_input, "");
        waitUntil(() -> count(lv) == 2);
        menu(lv, find(lv, "深圳市龙华区实验学校新建工程"), "删除");
        waitForToast("删除成功");
        // After the 龙华 project is deleted, the one left is the 宝安 project added above.
        assertEquals(1, user(me).tracks.size());

        pick(lv, 0);
        Xmgz_detailActivity x = open(z, Xmgz_detailActivity.class).get();
        LinearLayout tabs = x.findViewById(R.id.ll_xmgz_top);
        // The tabs are built from the reply, and this project has two: 勘察 and 设计.
        waitUntil(() -> tabs.getChildCount() == 2);
        assertNotNull(withText(tabs, "勘察"));
        ExpandableListView el = x.findViewById(R.id.xmgz_detail_aelistview);
        // The expected GUID is taken from the server data: the first notice of xm05 with typeCode
        // "2", which is the kind listed under 设计. This means the remaining tracked project is
        // xm05.
        withText(tabs, "设计").performClick();
        assertEquals("招标公告", A.groups(el).get(0));
        A.openChild(el, 0, 0);
        assertEquals(TestSupport.server().state().noticesOf("xm05").stream()
                        .filter(n -> "2".equals(n.typeCode)).findFirst().get().guid,
                started(x, GongGaoXQActivity.class).getStringExtra("GUID"));
    }

    /** A tracked project's tabs list only the notices of their kind: 16号线's 监理 notices are not under 施工. */
    @Test
    public void trackedProjectTabsListTheirOwnKind() {
        LoginBean me = member("13900091005");
        // xm06 has only 监理 notices, so one tab is built, and its groups are the three kinds of
        // notice that project has.
        call(me, "tbHelp/api/addxmgz", "xmGuid", "xm06");
        ActivityController<ZblbActivity> list = tile(2, ZblbActivity.class);
        ListView lv = list.get().findViewById(R.id.ablb_dragdel_listview_lvbody);
        waitUntil(() -> count(lv) == 1);
        pick(lv, 0);
        Xmgz_detailActivity x = open(list.get(), Xmgz_detailActivity.class).get();
        ExpandableListView el = x.findViewById(R.id.xmgz_detail_aelistview);
        // The adapter is set only once the reply is in, so the tab row is read after that point.
        waitUntil(() -> el.getExpandableListAdapter() != null);
        LinearLayout tabs = x.findViewById(R.id.ll_xmgz_top);
        assertEquals(1, tabs.getChildCount());
        assertNotNull(withText(tabs, "监理"));
        assertEquals(Arrays.asList("招标公告", "评标结果公示", "中标结果公示"), groups(el));
    }

    /** Issue 9 job 2: 月度中标企业 subscription added (each missing field prompted), edited, opened, searched, deleted. */
    @Test
    public void monthlyWinners() {
        LoginBean me = member("13900091002");
        // gg041's publish time sets the month picked below, and its project's winner must show
        // among the records.
        State.Notice award = TestSupport.server().state().notice("gg041");
        ActivityController<ZblbActivity> list = tile(3, ZblbActivity.class);
        ZblbActivity z = list.get();
        ListView lv = z.findViewById(R.id.ablb_dragdel_listview_lvbody);

        click(z, R.id.add);
        ActivityController<AddActivity> form = open(z, AddActivity.class);
        AddActivity add = form.get();
        assertEquals("添加订阅", text(add, R.id.tv_titlebar));
        // Each submit stops at the first missing field, in this order: word, month, industry,
        // major, keyword. The major picker also refuses to open before an industry is set.
        click(add, R.id.add_dy_submit_button);
        waitForToast("请输入订阅词");
        type(add, R.id.add_dy_et_dy_word, "施工中标");
        click(add, R.id.add_dy_submit_button);
        waitForToast("请选择月份");

        click(add, R.id.add_dy_relativelayout_month);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar month = Calendar.getInstance();
        // The year wheel's item 0 is 1900, so its index is the year minus 1900. The month wheel
        // takes Calendar.MONTH, which counts from 0, and the label adds 1 back, so MONTH 2 shows
        // as 03月.
        month.setTimeInMillis(award.faBuTime);
        ((WheelView) pop.getContentView().findViewById(R.id.year)).setCurrentItem(month.get(Calendar.YEAR) - 1900);
        ((WheelView) pop.getContentView().findViewById(R.id.month)).setCurrentItem(month.get(Calendar.MONTH));
        pop.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertEquals(String.format("%d年%02d月", month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1),
                text(add, R.id.add_dy_tv_month));
        click(add, R.id.add_dy_submit_button);
        waitForToast("请设置行业类型");
        click(add, R.id.add_dy_relativelayout_major);
        waitForToast("请先选择行业类型");

        click(add, R.id.add_dy_relativelayout_business);
        // The form is stopped while the picker covers it and restarted after the pick, as on a
        // device. The chosen name is checked only after the restart.
        form.pause().stop();
        CustomHangYeTypeActivity hy = open(add, CustomHangYeTypeActivity.class).get();
        ListView hl = hy.findViewById(R.id.lv_addcustom_hangye);
        waitUntil(() -> count(hl) == 6);
        // The tap goes to the row's address_listView_1_llspace view, not to the list item itself.
        row(hl, find(hl, "房屋建筑")).findViewById(R.id.address_listView_1_llspace).performClick();
        form.restart().resume();
        assertEquals("房屋建筑", text(add, R.id.add_dy_tv_business));
        click(add, R.id.add_dy_submit_button);
        waitForToast("请设置专业类型");
        click(add, R.id.add_dy_relativelayout_major);
        form.pause().stop();
        CustomZhuanYeTypeActivity zy = open(add, CustomZhuanYeTypeActivity.class).get();
        ListView zl = zy.findViewById(R.id.lv_addcustom_zhuanye);
        waitUntil(() -> count(zl) == 4);
        row(zl, find(zl, "施工")).findViewById(R.id.address_listView_1_llspace).performClick();
        form.restart().resume();
        click(add, R.id.add_dy_submit_button);
        waitForToast("请输入关键词");
        type(add, R.id.add_dy_et_keyword, "南京,广州");
        click(add, R.id.add_dy_submit_button);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        // sub is the object the server keeps, so later edits show in it without another fetch.
        AssistantApi.WinnerSub sub = user(me).winnerSubs.get(0);
        // The guids are compared as the server stored them for the picked industry and major.
        assertEquals(Arrays.asList("施工中标", "1", "103", "南京,广州"),
                Arrays.asList(sub.mingCheng, sub.hangYeGuid, sub.zhuanYeGuid, sub.keywors));

        // Reloading the list shows the new subscription as its only row.
        list.pause().stop().restart().resume();
        waitUntil(() -> count(lv) == 1);
        // 编辑 opens AddActivity titled 编辑订阅, and its fields fill from the saved subscription once
        // the reply arrives.
        menu(lv, 0, "编辑");
        AddActivity edit = open(z, AddActivity.class).get();
        assertEquals("编辑订阅", text(edit, R.id.tv_titlebar));
        waitUntil(() -> "施工中标".equals(text(edit, R.id.add_dy_et_dy_word)));
        assertEquals("施工", text(edit, R.id.add_dy_tv_major));
        type(edit, R.id.add_dy_et_dy_word, "房建中标");
        click(edit, R.id.add_dy_submit_button);
        waitForToast("修改成功");
        assertEquals("房建中标", sub.mingCheng);

        pick(lv, 0);
        Dds_detailActivity d = open(z, Dds_detailActivity.class).get();
        ListView records = d.findViewById(R.id.dds_detail_listView1);
        // The records include the winner of gg041's project. 南京, one of the saved keywords,
        // narrows them to gg041's record.
        waitUntil(() -> count(records) >= 1 && shows(records, award.proj.winner));
        type(d, R.id.activity_search_input, "南京");
        click(d, R.id.dds_button_sousuo);
        waitUntil(() -> count(records) == 1);
        pick(records, 0);
        assertEquals("gg041", started(d, GongGaoXQActivity.class).getStringExtra("GUID"));

        // The list screen is still at hand, so deleting through its swipe menu empties both the
        // list and the server's subscriptions.
        menu(lv, 0, "删除");
        waitForToast("删除成功");
        assertEquals(0, count(lv));
        assertTrue(user(me).winnerSubs.isEmpty());
    }

    /** Issue 9 job 3: 盯业主 and 盯代理: a name searched and added, listed, deleted, opened to its projects and their notices. */
    @Test
    public void watchedOwnersAndAgents() {
        LoginBean me = member("13900091003");
        // Tile 4 is 盯业主 and tile 5 is 盯代理. Both run on ZblbActivity and AddActivity, told apart by
        // the title.
        ActivityController<ZblbActivity> owners = tile(4, ZblbActivity.class);
        ZblbActivity z = owners.get();
        ListView lv = z.findViewById(R.id.ablb_dragdel_listview_lvbody);
        click(z, R.id.add);
        AddActivity add = open(z, AddActivity.class).get();
        assertEquals("新增专盯业主", text(add, R.id.tv_titlebar));
        type(add, R.id.add_detail_et_input, "龙华");
        click(add, R.id.add_detail_search_button);
        ListView found = add.findViewById(R.id.add_detail_listView1);
        waitUntil(() -> count(found) == 1);
        pick(found, 0);
        waitForToast("添加成功");
        // A second owner added through the API with flag "0" gives the list two rows. That owner
        // is then deleted, which leaves the searched one at row 0.
        call(me, "tbHelp/api/addqy", "qyName", "深圳市人民医院", "flag", "0");
        owners.pause().stop().restart().resume();
        waitUntil(() -> count(lv) == 2);
        menu(lv, find(lv, "深圳市人民医院"), "删除");
        waitForToast("删除成功");
        pick(lv, 0);
        Zblb_detailActivity projects = open(z, Zblb_detailActivity.class).get();
        // An owner opens its list of projects, titled with the owner's name.
        assertEquals("深圳市龙华区建筑工务署", text(projects, R.id.ass_tv_titlebar));
        ListView pl = projects.findViewById(R.id.zblb_detail_listView1);
        waitUntil(() -> count(pl) == 1);
        pick(pl, 0);
        GgListActivity g = open(projects, GgListActivity.class).get();
        ExpandableListView el = g.findViewById(R.id.gg_list_aelistview);
        waitUntil(() -> el.getExpandableListAdapter().getGroupCount() == 8);

        ActivityController<ZblbActivity> agentList = tile(5, ZblbActivity.class);
        ZblbActivity agents = agentList.get();
        ListView al = agents.findViewById(R.id.ablb_dragdel_listview_lvbody);
        click(agents, R.id.add);
        AddActivity addAgent = open(agents, AddActivity.class).get();
        assertEquals("新增专盯代理", text(addAgent, R.id.tv_titlebar));
        type(addAgent, R.id.add_detail_et_input, "国际招标");
        click(addAgent, R.id.add_detail_search_button);
        ListView af = addAgent.findViewById(R.id.add_detail_listView1);
        waitUntil(() -> count(af) == 1);
        pick(af, 0);
        waitForToast("添加成功");
        // watches holds owners and agents together. Index 0 is the owner kept above, and the agent
        // added from this screen is at index 1 with flag "1".
        assertEquals("1", user(me).watches.get(1).flag);
        agentList.pause().stop().restart().resume();
        waitUntil(() -> count(al) == 1);
        // Agent rows carry the 代理机构 label.
        assertNotNull(withText(row(al, 0), "代理机构"));
        pick(al, 0);
        Zblb_detailActivity ap = open(agents, Zblb_detailActivity.class).get();
        ListView apl = ap.findViewById(R.id.zblb_detail_listView1);
        // The agent has two projects. 轨道 narrows them to one, whose notices form three groups with
        // gg023 first.
        waitUntil(() -> count(apl) == 2);
        type(ap, R.id.zblb_detail_et_search_input, "轨道");
        click(ap, R.id.zblb_detail_sousuo_button);
        waitUntil(() -> count(apl) == 1);
        pick(apl, 0);
        GgListActivity ag = open(ap, GgListActivity.class).get();
        ExpandableListView ael = ag.findViewById(R.id.gg_list_aelistview);
        waitUntil(() -> ael.getExpandableListAdapter().getGroupCount() == 3);
        A.openChild(ael, 0, 0);
        assertEquals("gg023", started(ag, GongGaoXQActivity.class).getStringExtra("GUID"));
    }

    /** Issue 9 job 4: 盯对手: a company searched and added, listed, deleted, opened to its award records. */
    @Test
    public void watchedCompetitors() {
        LoginBean me = member("13900091004");
        ActivityController<ZblbActivity> list = tile(6, ZblbActivity.class);
        ZblbActivity z = list.get();
        ListView lv = z.findViewById(R.id.ablb_dragdel_listview_lvbody);
        click(z, R.id.add);
        AddActivity add = open(z, AddActivity.class).get();
        assertEquals("新增专盯对手", text(add, R.id.tv_titlebar));
        type(add, R.id.add_detail_et_input, "中建");
        click(add, R.id.add_detail_search_button);
        ListView found = add.findViewById(R.id.add_detail_listView1);
        // 中建 matches two companies, and the one picked by name is added.
        waitUntil(() -> count(found) == 2);
        pick(found, find(found, "中建三局第一建设工程有限责任公司"));
        waitForToast("添加成功");
        // A second rival is added through adddsjk and then removed through the list, which leaves
        // one on the server.
        call(me, "tbHelp/api/adddsjk", "qiYeMingCheng", "中建八局第三建设有限公司");
        list.pause().stop().restart().resume();
        waitUntil(() -> count(lv) == 2);
        menu(lv, find(lv, "中建八局第三建设有限公司"), "删除");
        waitForToast("删除成功");
        assertEquals(1, user(me).rivals.size());

        pick(lv, 0);
        Dds_detailActivity d = open(z, Dds_detailActivity.class).get();
        // The award records open under the company's name and list its one award: the 龙华 school
        // project, from notice gg008.
        assertEquals("中建三局第一建设工程有限责任公司", text(d, R.id.asistant_tv_titlebar));
        ListView records = d.findViewById(R.id.dds_detail_listView1);
        waitUntil(() -> count(records) == 1);
        assertTrue(shows(records, "深圳市龙华区实验学校新建工程"));
        pick(records, 0);
        assertEquals("gg008", started(d, GongGaoXQActivity.class).getStringExtra("GUID"));
    }
}
