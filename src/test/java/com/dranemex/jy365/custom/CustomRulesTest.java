/*
 * Checks one rule per test behind the subscription jobs. The rules cover refusing a non-member,
 * the picker state kept in SharedPreferences under keys such as CustomAreaGuid, CustomCityGuid and
 * ListKey, keyword ticks that survive a rebuilt row, and what forms and lists keep when a reply
 * fails. Failing or refusing replies are given for a single path through TestSupport.replying
 * around a block. The steps after the block repeat the action to show it then succeeds with the
 * normal reply.
 */
package com.dranemex.jy365.custom;

import static com.dranemex.jy365.TestSupport.PW;
import static com.dranemex.jy365.TestSupport.click;
import static com.dranemex.jy365.TestSupport.count;
import static com.dranemex.jy365.TestSupport.inDialog;
import static com.dranemex.jy365.TestSupport.member;
import static com.dranemex.jy365.TestSupport.text;
import static com.dranemex.jy365.TestSupport.type;
import static com.dranemex.jy365.TestSupport.user;
import static com.dranemex.jy365.TestSupport.waitForToast;
import static com.dranemex.jy365.TestSupport.waitUntil;
import static com.dranemex.jy365.TestSupport.withText;
import static com.dranemex.jy365.custom.Ui.away;
import static com.dranemex.jy365.custom.Ui.list;
import static com.dranemex.jy365.custom.Ui.pick;
import static com.dranemex.jy365.custom.Ui.row;
import static com.dranemex.jy365.custom.Ui.subscribe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.AddCustomActivity;
import com.dranemex.jy365.activity.CustomAreaActivity;
import com.dranemex.jy365.activity.CustomTypeActivity;
import com.dranemex.jy365.activity.EditCustomActivity;
import com.dranemex.jy365.activity.MyCustomActivity;
import com.dranemex.jy365.activity.SetAntistopActivity;
import com.dranemex.jy365.activity.mine.LjhyActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.view.XListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Replies;
import standin.State;

/** The rules the 定制 jobs rest on: who may list, the pickers' state. */
@RunWith(RobolectricTestRunner.class)
public class CustomRulesTest {

    @Before
    public void setUp() {
        // Each test starts from freshStart, so the accounts and subscriptions it builds are its
        // own.
        TestSupport.freshStart();
    }

    /** 2002 refuses a user who is not a member; the screen offers renewal, which opens LjhyActivity. */
    @Test
    public void nonMemberIsOfferedRenewal() {
        // This user is logged in but is not made a member, so the list screen is refused.
        TestSupport.logIn("13800072003", PW);
        MyCustomActivity mine = Robolectric.buildActivity(MyCustomActivity.class).setup().get();
        waitUntil(() -> inDialog("您还不是会员") != null);
        inDialog("立即续费").performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(LjhyActivity.class.getName(), next.getComponent().getClassName());
        // After the refusal the list stays empty.
        assertEquals(0, count(mine.findViewById(R.id.activity_mycustome_lvbody)));
    }

    /** Picking another province drops the cities of the one before: it starts at 全省. */
    @Test
    public void aNewProvinceStartsAtTheWholeProvince() {
        TestSupport.logIn("13800072004", PW);
        CustomAreaActivity area = Robolectric.buildActivity(CustomAreaActivity.class).setup().get();
        ListView provinces = list(area, R.id.lv_custom_province, 5);
        pick(provinces, "广东省");
        pick(list(area, R.id.lv_custom_city, 6), "深圳市");
        // Picking 深圳市 stores its id as the only entry of CustomCityGuid.
        assertEquals(Arrays.asList("200"), SharedPreferencesUtils.getObject(area, "CustomCityGuid"));
        pick(provinces, "江苏省");
        ListView cities = list(area, R.id.lv_custom_city, 4);
        // Switching to 江苏省 replaces the area with its id and empties the city list saved before.
        assertEquals(Arrays.asList("10"), SharedPreferencesUtils.getObject(area, "CustomAreaGuid"));
        assertEquals(new ArrayList<String>(), SharedPreferencesUtils.getObject(area, "CustomCityGuid"));
        // The 全省 row's box is visible, so the new province starts with the whole province chosen.
        assertEquals(View.VISIBLE, row(cities, "全省").findViewById(R.id.cb_lv_city).getVisibility());
    }

    /** Coming back from another picker keeps the subscription's own types for the type picker. */
    @Test
    public void editKeepsChosenTypesAfterAnotherPicker() {
        LoginBean me = member("13800072005");
        // The types "2,9" are stored, and the form shows them by name as 招标公告,中标结果公示.
        String guid = subscribe(me, "招中标", "工程", "19", "", "2,9", "1", "103");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EditCustomActivity.class).putExtra("GUID", guid);
        ActivityController<EditCustomActivity> edit = Robolectric.buildActivity(EditCustomActivity.class, i).setup();
        EditCustomActivity e = edit.get();
        waitUntil(() -> "招标公告,中标结果公示".equals(text(e, R.id.tv_edit_custom_type)));
        // A round trip through the keyword picker, with nothing changed, comes before the type
        // picker opens.
        click(away(edit, R.id.tv_edit_custom_key, SetAntistopActivity.class), R.id.activity_setantistop_llback);
        edit.restart().resume();
        CustomTypeActivity types = away(edit, R.id.tv_edit_custom_type, CustomTypeActivity.class);
        ListView tl = list(types, R.id.lv_addcustom_type, 13);
        // 采购预公告 shows no tick, so the picker reflects the subscription's two types and not the
        // all-chosen default.
        assertEquals(View.GONE, row(tl, "采购预公告").findViewById(R.id.iv_addcustom_gou).getVisibility());
        click(types, R.id.lin_addcustome_type_back);
        edit.restart().resume();
        assertEquals("招标公告,中标结果公示", text(e, R.id.tv_edit_custom_type));
        click(e, R.id.btn_edit_custom_tj);
        waitForToast("修改成功");
        // Saving sends the same two types back.
        assertEquals("2,9", user(me).subscriptions.get(0).types);
    }

    /** An unreadable page only stops the pull's indicator, and a page that failed is asked again. */
    @Test
    public void unreadablePagesKeepTheListAndAFailedPageIsAskedAgain() {
        LoginBean me = member("13800072006");
        subscribe(me, "广东全省", "深圳,广州,东莞,佛山,珠海", "19", "", "", "", "");
        CustomJobsTest.Tab tab = new CustomJobsTest.Tab();
        tab.shows("广东全省", 15);
        XListView lv = (XListView) tab.list;
        // While the notice path answers with an HTML error page, both a pull-down and a load-more
        // are tried.
        TestSupport.replying("mfgg/api/gzjg", Replies.html("<html>502</html>"), () -> {
            TestSupport.pullDown(lv);
            TestSupport.loadMore(lv);
        });
        // Neither unreadable reply changes the 15 rows.
        assertEquals(15, count(lv));
        TestSupport.loadMore(lv);
        // The next load-more brings page 2, giving 30, so the page that failed was asked for again
        // rather than skipped.
        assertEquals(30, count(lv));
    }

    /** Leaving the type picker before its list came keeps the types chosen before. */
    @Test
    public void typePickerLeftBeforeItsListKeepsTheChoice() {
        TestSupport.logIn("13800072007", PW);
        ActivityController<AddCustomActivity> add = Robolectric.buildActivity(AddCustomActivity.class).setup();
        CustomTypeActivity types = away(add, R.id.tv_add_custom_type, CustomTypeActivity.class);
        pick(list(types, R.id.lv_addcustom_type, 13), "控制价公示");
        click(types, R.id.lin_addcustome_type_back);
        add.restart().resume();
        String chosen = text(add.get(), R.id.tv_add_custom_type);
        assertFalse(chosen.equals("全部"));
        // The type list reply fails, and the picker is left at once without any list.
        TestSupport.replying("mfgg/api/getGGTypeList", Replies.html("<html>502</html>"), () -> click(
                away(add, R.id.tv_add_custom_type, CustomTypeActivity.class), R.id.lin_addcustome_type_back));
        add.restart().resume();
        // The form keeps the types chosen before the failed visit.
        assertEquals(chosen, text(add.get(), R.id.tv_add_custom_type));
    }

    /** A ticked keyword shows ticked when its row is made again, and a second tap unticks it. */
    @Test
    public void aTickedKeywordStaysTickedInANewRow() {
        TestSupport.logIn("13800072008", PW);
        ActivityController<AddCustomActivity> add = Robolectric.buildActivity(AddCustomActivity.class).setup();
        SetAntistopActivity keys = away(add, R.id.tv_set_key, SetAntistopActivity.class);
        CustomJobsTest.addWord(keys, "学校");
        ListView kl = list(keys, CustomJobsTest.KEYS, 1);
        row(kl, "学校").findViewById(R.id.cb_Key_Words).performClick();
        // row builds the row view again, and its box still shows the tick.
        CheckBox again = row(kl, "学校").findViewById(R.id.cb_Key_Words);
        assertTrue(again.isChecked());
        again.performClick();
        // The second tap removes the word, leaving ListKey an empty list.
        assertEquals(new ArrayList<String>(), SharedPreferencesUtils.getObject(keys, "ListKey"));
    }

    /** A delete that the server refuses leaves the row and says why. */
    @Test
    public void refusedDeleteKeepsTheRow() {
        LoginBean me = member("13800072009");
        subscribe(me, "广东学校", "学校", "19", "", "", "1", "103");
        MyCustomActivity mine = Robolectric.buildActivity(MyCustomActivity.class).setup().get();
        ListView ml = list(mine, R.id.activity_mycustome_lvbody, 1);
        // A refused delete shows the server's message as a toast.
        TestSupport.replying("mfgg/api/delgzq", Replies.fail("删除失败"), () -> {
            withText(TestSupport.row(ml, 0), "删除").performClick();
            waitForToast("删除失败");
        });
        // The row stays after the refused delete.
        assertEquals(1, count(ml));
    }

    /** Submitting again, after a part was missing or the server refused, sends what the form shows. */
    @Test
    public void editSubmittedAgainSendsTheShownParts() {
        LoginBean me = member("13800072010");
        String guid = subscribe(me, "深圳学校", "学校", "19", "200", "2,9", "1", "103");
        ActivityController<EditCustomActivity> edit = Robolectric.buildActivity(EditCustomActivity.class,
                new Intent().putExtra("GUID", guid)).setup();
        EditCustomActivity e = edit.get();
        waitUntil(() -> "深圳学校".equals(text(e, R.id.edt_custom_edit)));
        // An emptied title is refused at submit.
        type(e, R.id.edt_custom_edit, "");
        click(e, R.id.btn_edit_custom_tj);
        waitForToast("请输入定制标题");
        type(e, R.id.edt_custom_edit, "江苏学校");
        CustomAreaActivity area = away(edit, R.id.tv_edit_custom_area, CustomAreaActivity.class);
        // Only 江苏省 is picked, with no city, so the city stored at the end is empty.
        pick(list(area, R.id.lv_custom_province, 5), "江苏省");
        click(area, R.id.lin_addcustome_area_back);
        edit.restart().resume();
        // The server refuses this save with its own message.
        TestSupport.replying("mfgg/api/updategzq", Replies.fail("保存失败"), () -> {
            click(e, R.id.btn_edit_custom_tj);
            waitForToast("保存失败");
        });
        click(e, R.id.btn_edit_custom_tj);
        waitForToast("修改成功");
        State.Subscription s = user(me).subscriptions.get(0);
        // The stored subscription matches the form as shown: the new title, the new province's id,
        // no city, and the types it already had.
        assertEquals(Arrays.asList("江苏学校", "10", "", "2,9"), Arrays.asList(s.mingCheng, s.area, s.city, s.types));
    }

    /** A subscription without keywords does not take those of one edited before. */
    @Test
    public void editWithoutKeywordsTakesNoneOfAnEarlierEdit() {
        LoginBean me = member("13800072011");
        String guid = subscribe(me, "深圳学校", "学校", "19", "200", "2,9", "1", "103");
        State state = TestSupport.server().state();
        // The keywords are set to null while holding the server state's monitor.
        synchronized (state) {
            user(me).subscriptions.get(0).keyWords = null;
        }
        // as an edit of another subscription, left with the system's back key, leaves it
        SharedPreferencesUtils.saveObject(RuntimeEnvironment.getApplication(), "OldKeys",
                new ArrayList<>(Arrays.asList("医院")));
        ActivityController<EditCustomActivity> edit = Robolectric.buildActivity(EditCustomActivity.class,
                new Intent().putExtra("GUID", guid)).setup();
        EditCustomActivity e = edit.get();
        waitUntil(() -> "深圳学校".equals(text(e, R.id.edt_custom_edit)));
        // A round trip through the area picker makes the form restart and resume before the
        // keyword field is read.
        click(away(edit, R.id.tv_edit_custom_area, CustomAreaActivity.class), R.id.lin_addcustome_area_back);
        edit.restart().resume();
        // The form shows the placeholder and not the saved OldKeys word.
        assertEquals("请设置关键词", text(e, R.id.tv_edit_custom_key));
        click(e, R.id.btn_edit_custom_tj);
        // Submitting is refused for missing keywords.
        waitForToast("请设置关键词");
    }
}
