package com.dranemex.jy365.custom;

import static com.dranemex.jy365.TestSupport.waitForToast;
import static com.dranemex.jy365.TestSupport.waitUntil;
import static com.dranemex.jy365.custom.Ui.click;
import static com.dranemex.jy365.custom.Ui.count;
import static com.dranemex.jy365.custom.Ui.find;
import static com.dranemex.jy365.custom.Ui.open;
import static com.dranemex.jy365.custom.Ui.pick;
import static com.dranemex.jy365.custom.Ui.prompt;
import static com.dranemex.jy365.custom.Ui.row;
import static com.dranemex.jy365.custom.Ui.text;
import static com.dranemex.jy365.custom.Ui.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import standin.State;

/** The jobs of the 定制 tab (issue 7), each end to end against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CustomJobsTest {

    @Before
    public void setUp() {
        Ui.reset();
    }

    /** Job 1: a new subscription through every picker, each missing part prompted in the code's order. */
    @Test
    public void addSubscriptionThroughAllPickers() {
        LoginBean me = TestSupport.logIn("13800071001", Ui.PW);
        ActivityController<AddCustomActivity> add = Robolectric.buildActivity(AddCustomActivity.class).setup();
        AddCustomActivity a = add.get();
        assertEquals("新增定制", text(a, R.id.tv_title_addCustom));
        click(a, R.id.btn_add_custom_tj);
        prompt("请输入定制标题");
        ((EditText) a.findViewById(R.id.edt_add_custom)).setText("深圳 学校");
        click(a, R.id.btn_add_custom_tj);
        prompt("请设置关键词");

        click(a, R.id.tv_set_key);
        add.pause().stop();
        SetAntistopActivity keys = open(a, SetAntistopActivity.class).get();
        addWord(keys, "学校");
        ListView kl = keys.findViewById(R.id.activity_setantistop_lvbody);
        row(kl, 0).findViewById(R.id.cb_Key_Words).performClick();
        click(keys, R.id.activity_setantistop_llback);
        assertTrue(keys.isFinishing());
        add.restart().resume();
        assertEquals("学校", text(a, R.id.tv_set_key));
        click(a, R.id.btn_add_custom_tj);
        prompt("请设置定制区域");

        click(a, R.id.tv_add_custom_area);
        add.pause().stop();
        CustomAreaActivity area = open(a, CustomAreaActivity.class).get();
        ListView provinces = area.findViewById(R.id.lv_custom_province);
        waitUntil(() -> count(provinces) == 5);
        pick(provinces, find(provinces, "广东省"));
        ListView cities = area.findViewById(R.id.lv_custom_city);
        waitUntil(() -> count(cities) == 6);
        pick(cities, find(cities, "深圳市"));
        click(area, R.id.lin_addcustome_area_back);
        add.restart().resume();
        assertEquals("广东省", text(a, R.id.tv_add_custom_area));
        assertEquals("全部", text(a, R.id.tv_add_custom_type));

        click(a, R.id.tv_add_custom_type);
        add.pause().stop();
        CustomTypeActivity types = open(a, CustomTypeActivity.class).get();
        ListView tl = types.findViewById(R.id.lv_addcustom_type);
        waitUntil(() -> count(tl) == 13);
        pick(tl, find(tl, "控制价公示"));
        click(types, R.id.lin_addcustome_type_back);
        add.restart().resume();
        assertTrue(text(a, R.id.tv_add_custom_type).startsWith("采购预公告,招标公告"));
        assertFalse(text(a, R.id.tv_add_custom_type).contains("控制价公示"));

        click(a, R.id.tv_add_custom_zhuanye);
        prompt("请先选择行业类型");
        click(a, R.id.btn_add_custom_tj);
        prompt("请设置行业类型");
        click(a, R.id.tv_add_custom_hangye);
        add.pause().stop();
        CustomHangYeTypeActivity hy = open(a, CustomHangYeTypeActivity.class).get();
        ListView hl = hy.findViewById(R.id.lv_addcustom_hangye);
        waitUntil(() -> count(hl) == 6);
        row(hl, find(hl, "房屋建筑")).findViewById(R.id.address_listView_1_llspace).performClick();
        assertTrue(hy.isFinishing());
        add.restart().resume();
        assertEquals("房屋建筑", text(a, R.id.tv_add_custom_hangye));
        click(a, R.id.btn_add_custom_tj);
        prompt("请设置专业类型");

        click(a, R.id.tv_add_custom_zhuanye);
        add.pause().stop();
        CustomZhuanYeTypeActivity zy = open(a, CustomZhuanYeTypeActivity.class).get();
        ListView zl = zy.findViewById(R.id.lv_addcustom_zhuanye);
        waitUntil(() -> count(zl) == 4);
        row(zl, find(zl, "施工")).findViewById(R.id.address_listView_1_llspace).performClick();
        add.restart().resume();
        assertEquals("施工", text(a, R.id.tv_add_custom_zhuanye));
        ShadowToast.reset();
        click(a, R.id.btn_add_custom_tj);
        waitForToast("添加成功");
        assertTrue(a.isFinishing());

        State.Subscription s = Ui.user(me).subscriptions.get(0);
        assertEquals(Arrays.asList("深圳学校", "学校", "19", "200", "1", "103"),
                Arrays.asList(s.mingCheng, s.keyWords, s.area, s.city, s.hangYe, s.zhuanYe));
        List<String> codes = Arrays.asList(s.types.split(","));
        assertEquals(12, codes.size());
        assertFalse(codes.contains("12"));
    }

    /** Job 2: the tab shows the first subscription's notices, switches, searches, refreshes, loads more. */
    @Test
    public void tabListsSwitchesSearchesAndPages() {
        LoginBean me = Ui.member("13800071002");
        Ui.subscribe(me, "深圳学校", "学校", "19", "200", "", "1", "103");
        Ui.subscribe(me, "广东全省", "深圳,广州,东莞,佛山,珠海", "19", "", "", "", "");
        Tab tab = new Tab();
        waitUntil(() -> "深圳学校".equals(tab.title()) && count(tab.list) == 8);
        View first = row(tab.list, 0);
        assertEquals("深圳市龙华区实验学校新建工程中标结果公示",
                ((TextView) first.findViewById(R.id.tv_dz_ggMingCheng)).getText().toString());
        assertEquals("中标结果公示", ((TextView) first.findViewById(R.id.tv_dz_ggType)).getText().toString());
        assertEquals("广东省深圳市", ((TextView) first.findViewById(R.id.tv_dz_ggArea)).getText().toString());
        first.findViewById(R.id.lin_custom_lv).performClick();
        Intent detail = shadowOf(tab.activity).getNextStartedActivity();
        assertEquals(GongGaoXQActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("gg008", detail.getStringExtra("GUID"));

        click(tab.activity, R.id.btn_custom_fragment_search);
        prompt("请输入项目名称或关键字");
        tab.search(" 中 标 ");
        waitUntil(() -> count(tab.list) == 1);
        tab.searchBox().setText("");
        waitUntil(() -> count(tab.list) == 8);

        tab.choose("广东全省");
        waitUntil(() -> "广东全省".equals(tab.title()) && count(tab.list) == 15);
        tab.fragment.onLoadMore();
        waitUntil(() -> count(tab.list) == 30);
        tab.fragment.onLoadMore();
        waitUntil(() -> count(tab.list) == 39);
        tab.fragment.onRefresh();
        waitUntil(() -> count(tab.list) == 15);
        tab.fragment.onLoadMore();
        waitUntil(() -> count(tab.list) == 30);
        // a search starts again at page 1, so loading more brings its page 2
        tab.search("公告");
        waitUntil(() -> count(tab.list) == 15);
        tab.fragment.onLoadMore();
        waitUntil(() -> count(tab.list) == 22);
        // a switch starts again at page 1 and drops the keyword, for loading more too
        tab.choose("深圳学校");
        waitUntil(() -> "深圳学校".equals(tab.title()) && count(tab.list) == 8);
        tab.choose("广东全省");
        waitUntil(() -> "广东全省".equals(tab.title()) && count(tab.list) == 15);
        tab.fragment.onLoadMore();
        waitUntil(() -> count(tab.list) == 30);
    }

    /** Job 3: a member's list, editing one (the tab follows) and deleting one. */
    @Test
    public void memberEditsAndDeletesSubscriptions() {
        LoginBean me = Ui.member("13800071003");
        Ui.subscribe(me, "广东学校", "学校", "19", "", "", "1", "103");
        Ui.subscribe(me, "杭州道路", "道路", "11", "120", "", "2", "201");
        Tab tab = new Tab();
        waitUntil(() -> "广东学校".equals(tab.title()) && count(tab.list) == 8);
        click(tab.activity, R.id.fragment_custome_ivmycustom);
        Intent toMine = shadowOf(tab.activity).peekNextStartedActivity();
        ActivityController<MyCustomActivity> mine = open(tab.activity, MyCustomActivity.class);
        ListView ml = mine.get().findViewById(R.id.activity_mycustome_lvbody);
        waitUntil(() -> count(ml) == 2);
        assertEquals("1", ((TextView) row(ml, 0).findViewById(R.id.mycustom_listview_item_num)).getText());
        assertEquals("广东学校", ((TextView) row(ml, 0).findViewById(R.id.mycustom_listview_item_con)).getText());

        withText(row(ml, 0), "编辑").performClick();
        mine.pause().stop();
        ActivityController<EditCustomActivity> edit = open(mine.get(), EditCustomActivity.class);
        EditCustomActivity e = edit.get();
        waitUntil(() -> "广东学校".equals(text(e, R.id.edt_custom_edit)));
        assertEquals(Arrays.asList("编辑定制", "学校", "广东省", "全部", "房屋建筑", "施工"),
                Arrays.asList(text(e, R.id.tv_title_editCustom), text(e, R.id.tv_edit_custom_key),
                        text(e, R.id.tv_edit_custom_area), text(e, R.id.tv_edit_custom_type),
                        text(e, R.id.tv_edit_custom_type_hangye), text(e, R.id.tv_edit_custom_type_zhuanye)));
        click(e, R.id.tv_edit_custom_key);
        edit.pause().stop();
        SetAntistopActivity keys = open(e, SetAntistopActivity.class).get();
        ListView kl = keys.findViewById(R.id.activity_setantistop_lvbody);
        assertEquals(1, count(kl));
        addWord(keys, "小学");
        row(kl, find(kl, "小学")).findViewById(R.id.cb_Key_Words).performClick();
        click(keys, R.id.activity_setantistop_llback);
        edit.restart().resume();
        assertEquals("小学", text(e, R.id.tv_edit_custom_key));
        ((EditText) e.findViewById(R.id.edt_custom_edit)).setText("广东小学");
        click(e, R.id.btn_edit_custom_tj);
        waitForToast("修改成功");
        assertTrue(e.isFinishing());
        assertEquals("小学", Ui.user(me).subscriptions.get(0).keyWords);

        mine.restart().resume();
        waitUntil(() -> withText(row(ml, 0), "广东小学") != null);
        withText(row(ml, 1), "删除").performClick();
        waitUntil(() -> count(ml) == 1);
        assertEquals(1, Ui.user(me).subscriptions.size());
        click(mine.get(), R.id.activity_mycustome_ivback);
        assertTrue(mine.get().isFinishing());
        shadowOf(tab.activity).receiveResult(toMine, Activity.RESULT_CANCELED, null);
        waitUntil(() -> "广东小学".equals(tab.title()) && count(tab.list) == 2);
    }

    /** Job 4: keywords are added, edited and deleted; at most 6 ticked words may leave the screen. */
    @Test
    public void keywordsAddEditDeleteAndAtMostSix() {
        TestSupport.logIn("13800071004", Ui.PW);
        ActivityController<AddCustomActivity> add = Robolectric.buildActivity(AddCustomActivity.class).setup();
        click(add.get(), R.id.tv_set_key);
        add.pause().stop();
        SetAntistopActivity keys = open(add.get(), SetAntistopActivity.class).get();
        ListView kl = keys.findViewById(R.id.activity_setantistop_lvbody);
        for (String w : new String[] {"学校", "医院", "道路", "公园", "地铁", "水库", "监理"}) {
            addWord(keys, w);
        }
        assertEquals(7, count(kl));

        withText(row(kl, find(kl, "医院")), "编辑").performClick();
        AddAntistopActivity word = open(keys, AddAntistopActivity.class).get();
        assertEquals("编辑关键词", text(word, R.id.tv_add_keys_title));
        assertEquals("医院", text(word, R.id.edt_keyWords));
        ((EditText) word.findViewById(R.id.edt_keyWords)).setText("医疗");
        click(word, R.id.btn_add_keyWords);
        waitForToast("修改成功");
        assertEquals(7, count(kl));
        find(kl, "医疗");
        withText(row(kl, find(kl, "监理")), "删除").performClick();
        assertEquals(6, count(kl));
        addWord(keys, "桥梁");

        List<View> boxes = new ArrayList<>();
        for (int i = 0; i < count(kl); i++) {
            View box = row(kl, i).findViewById(R.id.cb_Key_Words);
            box.performClick();
            boxes.add(box);
        }
        click(keys, R.id.activity_setantistop_llback);
        prompt("关键词最多选择6个");
        assertFalse(keys.isFinishing());
        keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        prompt("关键词最多选择6个");
        assertFalse(keys.isFinishing());
        boxes.get(0).performClick();
        click(keys, R.id.activity_setantistop_llback);
        assertTrue(keys.isFinishing());
        add.restart().resume();
        assertEquals("道路,公园,地铁,水库,医疗,桥梁", text(add.get(), R.id.tv_set_key));
    }

    /** Adds a word through AddAntistopActivity as the keyword screen's "+" does. */
    static void addWord(SetAntistopActivity keys, String w) {
        click(keys, R.id.activity_setantistop_addantistop);
        AddAntistopActivity word = open(keys, AddAntistopActivity.class).get();
        assertEquals("添加关键词", text(word, R.id.tv_add_keys_title));
        ((EditText) word.findViewById(R.id.edt_keyWords)).setText(w);
        click(word, R.id.btn_add_keyWords);
        waitForToast("添加成功");
        assertTrue(word.isFinishing());
    }

    /** The 定制 tab as the app shows it. */
    static final class Tab {
        final Activity activity;
        final CustomFragment fragment;
        final ListView list;

        /** MainActivity opened on its 定制 tab, as the app does with extra custom "2". */
        Tab() {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("custom", "2");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
            activity = main;
            CustomFragment tab = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                tab = f instanceof CustomFragment ? (CustomFragment) f : tab;
            }
            fragment = tab;
            list = activity.findViewById(R.id.fragment_custom_lvbody);
        }

        String title() {
            return text(activity, R.id.fragment_custome_tvname);
        }

        EditText searchBox() {
            return activity.findViewById(R.id.activity_home_search_et);
        }

        void search(String keyword) {
            searchBox().setText(keyword);
            click(activity, R.id.btn_custom_fragment_search);
        }

        /** Picks a subscription from the title's list. */
        void choose(String name) {
            click(activity, R.id.fragment_custome_popmycustom);
            ListView top = Ui.dialog().getWindow().getDecorView().findViewById(R.id.lv_custom_top);
            pick(top, find(top, name));
        }
    }
}
