/*
 * Drives the subscription (定制) screens end to end under Robolectric. Each test logs in or makes a
 * member and opens a form through an ActivityController. It reaches a picker through Ui.away and
 * acts there. It then calls restart().resume() on the form's controller, so the form shows the
 * picker's choice, and checks both the form's text and the subscription stored for the user
 * through TestSupport.user. The nested Tab opens MainActivity on the custom tab and keeps its list
 * and CustomFragment, so tests can wait for row counts after searches, switches, refreshes and
 * page loads. addWord and Tab are also used by CustomRulesTest.
 */
package com.dranemex.jy365.custom;

import static com.dranemex.jy365.TestSupport.PW;
import static com.dranemex.jy365.TestSupport.click;
import static com.dranemex.jy365.TestSupport.count;
import static com.dranemex.jy365.TestSupport.inDialog;
import static com.dranemex.jy365.TestSupport.member;
import static com.dranemex.jy365.TestSupport.open;
import static com.dranemex.jy365.TestSupport.pick;
import static com.dranemex.jy365.TestSupport.row;
import static com.dranemex.jy365.TestSupport.text;
import static com.dranemex.jy365.TestSupport.type;
import static com.dranemex.jy365.TestSupport.user;
import static com.dranemex.jy365.TestSupport.waitForToast;
import static com.dranemex.jy365.TestSupport.waitUntil;
import static com.dranemex.jy365.TestSupport.withText;
import static com.dranemex.jy365.custom.Ui.away;
import static com.dranemex.jy365.custom.Ui.list;
import static com.dranemex.jy365.custom.Ui.pick;
import static com.dranemex.jy365.custom.Ui.prompt;
import static com.dranemex.jy365.custom.Ui.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.AddAntistopActivity;
import com.dranemex.jy365.activity.AddCustomActivity;
import com.dranemex.jy365.activity.CustomAreaActivity;
import com.dranemex.jy365.activity.CustomHangYeTypeActivity;
import com.dranemex.jy365.activity.CustomTypeActivity;
import com.dranemex.jy365.activity.CustomZhuanYeTypeActivity;
import com.dranemex.jy365.activity.EditCustomActivity;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.activity.MyCustomActivity;
import com.dranemex.jy365.activity.SetAntistopActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.fragment.CustomFragment;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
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

import standin.State;

/** The jobs of the 定制 tab (issue 7), each end to end against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CustomJobsTest {
    /**
     * SUBMIT is the add form's submit button and KEYS is the keyword screen's list;
     * CustomRulesTest reads KEYS through this class.
     */
    static final int SUBMIT = R.id.btn_add_custom_tj, KEYS = R.id.activity_setantistop_lvbody;

    @Before
    public void setUp() {
        // Every test starts from freshStart, so the accounts and subscriptions each test builds
        // are its own.
        TestSupport.freshStart();
    }

    /** Job 1: a new subscription through every picker, each missing part prompted in the code's order. */
    @Test
    public void addSubscriptionThroughAllPickers() {
        LoginBean me = TestSupport.logIn("13800071001", PW);
        ActivityController<AddCustomActivity> add = Robolectric.buildActivity(AddCustomActivity.class).setup();
        AddCustomActivity a = add.get();
        assertEquals("新增定制", text(a, R.id.tv_title_addCustom));
        // Each prompt only appears once every field before it is filled, so this sequence of
        // messages fixes the order in which submit checks the form: title, keywords, area,
        // industry, then profession.
        prompt(a, SUBMIT, "请输入定制标题");
        // The title is typed with a space, and the stored name checked at the end is "深圳学校", so
        // the space does not reach the stored name.
        type(a, R.id.edt_add_custom, "深圳 学校");
        prompt(a, SUBMIT, "请设置关键词");

        // away clicks the field and returns the picker that was started; the form's controller
        // stays paused behind it until the restart below.
        SetAntistopActivity keys = away(add, R.id.tv_set_key, SetAntistopActivity.class);
        addWord(keys, "学校");
        // Only ticked words come back to the form, so the new word's box on row 0 is clicked
        // before leaving.
        row(list(keys, KEYS, 1), 0).findViewById(R.id.cb_Key_Words).performClick();
        click(keys, R.id.activity_setantistop_llback);
        // The form shows the picker's choice only after this restart and resume, which the next
        // assertion checks.
        add.restart().resume();
        assertEquals("学校", text(a, R.id.tv_set_key));
        prompt(a, SUBMIT, "请设置定制区域");

        CustomAreaActivity area = away(add, R.id.tv_add_custom_area, CustomAreaActivity.class);
        // The number passed to list is the row count the list is expected to have before a row is
        // picked.
        pick(list(area, R.id.lv_custom_province, 5), "广东省");
        pick(list(area, R.id.lv_custom_city, 6), "深圳市");
        click(area, R.id.lin_addcustome_area_back);
        add.restart().resume();
        assertEquals("广东省", text(a, R.id.tv_add_custom_area));
        // The type field starts at 全部 without any visit to the type picker.
        assertEquals("全部", text(a, R.id.tv_add_custom_type));

        CustomTypeActivity types = away(add, R.id.tv_add_custom_type, CustomTypeActivity.class);
        // The list starts with every type chosen, so picking 控制价公示 removes it: the field then
        // lists the others, and the stored types hold twelve of the thirteen.
        pick(list(types, R.id.lv_addcustom_type, 13), "控制价公示");
        click(types, R.id.lin_addcustome_type_back);
        add.restart().resume();
        assertTrue(text(a, R.id.tv_add_custom_type).startsWith("采购预公告,招标公告,"));
        assertFalse(text(a, R.id.tv_add_custom_type).contains("控制价公示"));

        // The profession picker will not open before an industry is chosen.
        prompt(a, R.id.tv_add_custom_zhuanye, "请先选择行业类型");
        prompt(a, SUBMIT, "请设置行业类型");
        CustomHangYeTypeActivity hy = away(add, R.id.tv_add_custom_hangye, CustomHangYeTypeActivity.class);
        // A tap on the row's address_listView_1_llspace area picks the industry and returns at
        // once, with no back click.
        row(list(hy, R.id.lv_addcustom_hangye, 6), "房屋建筑").findViewById(R.id.address_listView_1_llspace)
                .performClick();
        add.restart().resume();
        assertEquals("房屋建筑", text(a, R.id.tv_add_custom_hangye));
        prompt(a, SUBMIT, "请设置专业类型");
        CustomZhuanYeTypeActivity zy = away(add, R.id.tv_add_custom_zhuanye, CustomZhuanYeTypeActivity.class);
        row(list(zy, R.id.lv_addcustom_zhuanye, 4), "施工").findViewById(R.id.address_listView_1_llspace)
                .performClick();
        add.restart().resume();
        assertEquals("施工", text(a, R.id.tv_add_custom_zhuanye));
        // Clearing earlier toasts lets waitForToast match only the toast raised by this submit,
        // not the earlier prompts.
        ShadowToast.reset();
        click(a, SUBMIT);
        waitForToast("添加成功");
        // A successful add finishes the form.
        assertTrue(a.isFinishing());

        // The stored fields are, in order, the title without its space, the ticked keyword, the
        // area id, the city id, the industry, the profession and the types, with the one removed
        // type left out of the types.
        State.Subscription s = user(me).subscriptions.get(0);
        assertEquals(Arrays.asList("深圳学校", "学校", "19", "200", "1", "103", "1,2,3,4,5,6,7,8,9,10,11,13"),
                Arrays.asList(s.mingCheng, s.keyWords, s.area, s.city, s.hangYe, s.zhuanYe, s.types));
    }

    /** Job 2: the tab shows the first subscription's notices, switches, searches, refreshes, loads more. */
    @Test
    public void tabListsSwitchesSearchesAndPages() {
        LoginBean me = member("13800071002");
        // The subscribe arguments are the name, keywords, area, city, types, industry and
        // profession. An empty string leaves that part unset.
        Ui.subscribe(me, "深圳学校", "学校", "19", "200", "", "1", "103");
        Ui.subscribe(me, "广东全省", "深圳,广州,东莞,佛山,珠海", "19", "", "", "", "");
        Tab tab = new Tab();
        // The tab opens on the first subscription and lists its 8 notices.
        tab.shows("深圳学校", 8);
        View first = row(tab.list, 0);
        assertEquals(Arrays.asList("深圳市龙华区实验学校新建工程中标结果公示", "中标结果公示", "广东省深圳市"),
                Arrays.asList(((TextView) first.findViewById(R.id.tv_dz_ggMingCheng)).getText().toString(),
                        ((TextView) first.findViewById(R.id.tv_dz_ggType)).getText().toString(),
                        ((TextView) first.findViewById(R.id.tv_dz_ggArea)).getText().toString()));
        first.findViewById(R.id.lin_custom_lv).performClick();
        // getNextStartedActivity takes the detail intent off the queue. Its GUID extra carries the
        // id of the tapped notice.
        Intent detail = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(GongGaoXQActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("gg008", detail.getStringExtra("GUID"));

        // Searching with an empty box only prompts and leaves the list as it is.
        prompt(tab.activity, R.id.btn_custom_fragment_search, "请输入项目名称或关键字");
        // The keyword with spaces around and inside it still finds one row.
        tab.search(" 中 标 ", 1);
        // Emptying the box brings back the subscription's unfiltered 8 rows.
        type(tab.activity, R.id.activity_home_search_et, "");
        tab.shows("深圳学校", 8);

        // The second subscription pages by 15: the first page gives 15 rows, the second 30, and
        // the third adds only 9 to reach 39.
        tab.choose("广东全省", 15);
        tab.loadMore(30);
        tab.loadMore(39);
        // A refresh goes back to page 1, with 15 rows, and loading more afterwards gives 30 again
        // rather than continuing from 39.
        tab.fragment.onRefresh();
        tab.shows("广东全省", 15);
        tab.loadMore(30);
        // a search starts again at page 1, so loading more brings its page 2
        tab.search("公告", 15);
        // The search's own second page adds 7 rows to its 15, giving 22.
        tab.loadMore(22);
        // a switch starts again at page 1 and drops the keyword, for loading more too
        tab.choose("深圳学校", 8);
        tab.choose("广东全省", 15);
        // Loading more gives 30 rather than 22, so the search keyword did not survive the switch.
        tab.loadMore(30);
    }

    /** Job 3: a member's list, editing one (the tab follows) and deleting one. */
    @Test
    public void memberEditsAndDeletesSubscriptions() {
        LoginBean me = member("13800071003");
        Ui.subscribe(me, "广东学校", "学校", "19", "", "", "1", "103");
        Ui.subscribe(me, "杭州道路", "道路", "11", "120", "", "2", "201");
        Tab tab = new Tab();
        tab.shows("广东学校", 8);
        // peekNextStartedActivity leaves the intent queued for open. toMine is kept so a result
        // can be handed back to the tab at the end.
        click(tab.activity, R.id.fragment_custome_ivmycustom);
        Intent toMine = shadowOf(tab.activity).peekNextStartedActivity();
        ActivityController<MyCustomActivity> mine = open(tab.activity, MyCustomActivity.class);
        ListView ml = list(mine.get(), R.id.activity_mycustome_lvbody, 2);
        // The number column counts from 1.
        assertEquals("1", ((TextView) row(ml, 0).findViewById(R.id.mycustom_listview_item_num)).getText());
        assertEquals("广东学校", ((TextView) row(ml, 0).findViewById(R.id.mycustom_listview_item_con)).getText());

        withText(row(ml, 0), "编辑").performClick();
        // The list screen is paused and stopped while the edit runs. Its restart below is what
        // refreshes its rows.
        mine.pause().stop();
        ActivityController<EditCustomActivity> edit = open(mine.get(), EditCustomActivity.class);
        EditCustomActivity e = edit.get();
        // The edit form fills itself after loading the subscription, so the test waits for the
        // title before it reads the other fields.
        waitUntil(() -> "广东学校".equals(text(e, R.id.edt_custom_edit)));
        assertEquals(Arrays.asList("编辑定制", "学校", "广东省", "全部", "房屋建筑", "施工"),
                Arrays.asList(text(e, R.id.tv_title_editCustom), text(e, R.id.tv_edit_custom_key),
                        text(e, R.id.tv_edit_custom_area), text(e, R.id.tv_edit_custom_type),
                        text(e, R.id.tv_edit_custom_type_hangye), text(e, R.id.tv_edit_custom_type_zhuanye)));
        SetAntistopActivity keys = away(edit, R.id.tv_edit_custom_key, SetAntistopActivity.class);
        // Waiting for the existing word first means the next count of 2 really includes the added
        // word.
        list(keys, KEYS, 1);
        addWord(keys, "小学");
        // Only 小学 is ticked, and the form then shows just 小学. 学校, the subscription's old keyword,
        // does not come back as a tick.
        row(list(keys, KEYS, 2), "小学").findViewById(R.id.cb_Key_Words).performClick();
        click(keys, R.id.activity_setantistop_llback);
        edit.restart().resume();
        assertEquals("小学", text(e, R.id.tv_edit_custom_key));
        type(e, R.id.edt_custom_edit, "广东小学");
        click(e, R.id.btn_edit_custom_tj);
        waitForToast("修改成功");
        assertTrue(e.isFinishing());
        assertEquals("小学", user(me).subscriptions.get(0).keyWords);

        mine.restart().resume();
        // On resume the list reloads and row 0 shows the new name.
        waitUntil(() -> withText(row(ml, 0), "广东小学") != null);
        // Row 1, the second subscription, is deleted, leaving one row on screen and one stored.
        withText(row(ml, 1), "删除").performClick();
        list(mine.get(), R.id.activity_mycustome_lvbody, 1);
        assertEquals(1, user(me).subscriptions.size());
        click(mine.get(), R.id.activity_mycustome_ivback);
        assertTrue(mine.get().isFinishing());
        // Handing back a cancelled result to the tab brings it to the edited subscription, now
        // named 广东小学. Its keyword 小学 yields 2 rows.
        shadowOf(tab.activity).receiveResult(toMine, Activity.RESULT_CANCELED, null);
        tab.shows("广东小学", 2);
    }

    /** Editing a subscription, the area picker comes up with the subscription's own province, and 保存 takes it. */
    @Test
    public void editedSubscriptionsAreaPickerKeepsItsProvince() {
        LoginBean me = member("13800071005");
        String guid = Ui.subscribe(me, "深圳学校", "学校", "19", "200", "", "1", "103");
        // as a pick of 浙江省 in an earlier form leaves it
        SharedPreferencesUtils.saveString(RuntimeEnvironment.getApplication(), "customprovince", "11");
        // The edit form is opened directly with the subscription's GUID, as the list screen's edit
        // button would send.
        ActivityController<EditCustomActivity> edit = Robolectric.buildActivity(EditCustomActivity.class,
                new Intent().putExtra("GUID", guid)).setup();
        EditCustomActivity e = edit.get();
        waitUntil(() -> "深圳学校".equals(text(e, R.id.edt_custom_edit)));
        CustomAreaActivity area = away(edit, R.id.tv_edit_custom_area, CustomAreaActivity.class);
        // The city list shows its 6 rows without any province being picked, so the picker opened
        // on the subscription's own province rather than the saved "customprovince".
        list(area, R.id.lv_custom_city, 6);
        click(area, R.id.lin_addcustome_area_back);
        edit.restart().resume();
        assertEquals("广东省", text(e, R.id.tv_edit_custom_area));
        click(e, R.id.btn_edit_custom_tj);
        waitForToast("修改成功");
        // Saving keeps the area the form loaded.
        assertEquals("19", user(me).subscriptions.get(0).area);
    }

    /** Job 4: keywords are added, edited and deleted; at most 6 ticked words may leave the screen. */
    @Test
    public void keywordsAddEditDeleteAndAtMostSix() {
        TestSupport.logIn("13800071004", PW);
        ActivityController<AddCustomActivity> add = Robolectric.buildActivity(AddCustomActivity.class).setup();
        SetAntistopActivity keys = away(add, R.id.tv_set_key, SetAntistopActivity.class);
        // Seven words are added, one more than may leave the screen ticked.
        for (String w : new String[] {"学校", "医院", "道路", "公园", "地铁", "水库", "监理"}) {
            addWord(keys, w);
        }
        // 编辑 on a row opens the same add screen in edit mode, filled with that word.
        withText(row(list(keys, KEYS, 7), "医院"), "编辑").performClick();
        AddAntistopActivity word = open(keys, AddAntistopActivity.class).get();
        assertEquals("编辑关键词", text(word, R.id.tv_add_keys_title));
        assertEquals("医院", text(word, R.id.edt_keyWords));
        type(word, R.id.edt_keyWords, "医疗");
        click(word, R.id.btn_add_keyWords);
        waitForToast("修改成功");
        // The edit renames the row in place, so the list still has 7 rows.
        row(list(keys, KEYS, 7), "医疗");
        // Deleting 监理 leaves 6 rows, and adding 桥梁 makes 7 again.
        withText(row(list(keys, KEYS, 7), "监理"), "删除").performClick();
        list(keys, KEYS, 6);
        addWord(keys, "桥梁");

        ListView kl = list(keys, KEYS, 7);
        List<View> boxes = new ArrayList<>();
        // All seven boxes are ticked, which is one over the limit.
        for (int i = 0; i < 7; i++) {
            boxes.add(row(kl, i).findViewById(R.id.cb_Key_Words));
            boxes.get(i).performClick();
        }
        // Leaving by the screen's own back button is refused with the limit message.
        prompt(keys, R.id.activity_setantistop_llback, "关键词最多选择6个");
        // The system back key, pressed and released, raises the same message in a dialog and
        // leaves the screen open.
        keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitUntil(() -> inDialog("关键词最多选择6个") != null);
        assertFalse(keys.isFinishing());
        // Unticking the first box leaves six ticked words, so the next back click finishes the
        // screen.
        boxes.get(0).performClick();
        click(keys, R.id.activity_setantistop_llback);
        assertTrue(keys.isFinishing());
        add.restart().resume();
        // The form gets the six remaining ticked words, joined by commas.
        assertEquals("道路,公园,地铁,水库,医疗,桥梁", text(add.get(), R.id.tv_set_key));
    }

    /** Adds a word through AddAntistopActivity as the keyword screen's "+" does. */
    static void addWord(SetAntistopActivity keys, String w) {
        // Each call checks that the screen opened in add mode and that it finished after success,
        // so callers can repeat it and the next click starts again from the keyword list.
        click(keys, R.id.activity_setantistop_addantistop);
        AddAntistopActivity word = open(keys, AddAntistopActivity.class).get();
        assertEquals("添加关键词", text(word, R.id.tv_add_keys_title));
        type(word, R.id.edt_keyWords, w);
        click(word, R.id.btn_add_keyWords);
        waitForToast("添加成功");
        assertTrue(word.isFinishing());
    }

    /** The 定制 tab: MainActivity opened with extra custom "2", as the app opens it. */
    static final class Tab {
        final MainActivity activity;
        final ListView list;
        CustomFragment fragment;

        Tab() {
            // The extra custom "2" opens MainActivity on the subscription tab.
            Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("custom", "2");
            activity = Robolectric.buildActivity(MainActivity.class, i).setup().get();
            // fragment keeps the last CustomFragment among the attached fragments, and stays null
            // if there is none.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                fragment = f instanceof CustomFragment ? (CustomFragment) f : fragment;
            }
            list = activity.findViewById(R.id.fragment_custom_lvbody);
        }

        void shows(String title, int rows) {
            // Both the title and the row count are awaited, since the title can change before the
            // new rows arrive.
            waitUntil(() -> title.equals(text(activity, R.id.fragment_custome_tvname)) && count(list) == rows);
        }

        void search(String keyword, int rows) {
            type(activity, R.id.activity_home_search_et, keyword);
            click(activity, R.id.btn_custom_fragment_search);
            waitUntil(() -> count(list) == rows);
        }

        void loadMore(int rows) {
            // onLoadMore is called on the fragment directly, in place of scrolling the list to its
            // end.
            fragment.onLoadMore();
            waitUntil(() -> count(list) == rows);
        }

        /** Picks a subscription from the title's list. */
        void choose(String name, int rows) {
            click(activity, R.id.fragment_custome_popmycustom);
            // The subscription chooser is a dialog, so its list is looked up in the latest
            // dialog's decor view.
            pick(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.lv_custom_top), name);
            shows(name, rows);
        }
    }
}
