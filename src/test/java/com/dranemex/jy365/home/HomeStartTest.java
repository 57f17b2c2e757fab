package com.dranemex.jy365.home;

import static com.dranemex.jy365.home.HomeScreens.dialogShowing;
import static com.dranemex.jy365.home.HomeScreens.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.FirstActivity;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.activity.secondpart.XjggListActivity;
import com.dranemex.jy365.bean.HomeAllBean;
import com.dranemex.jy365.utils.dialog.ForVersionControlDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** The start: version check, FirstActivity's two halves and its back prompt, MainActivity's 首页 tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @Before
    public void setUp() {
        HomeScreens.freshStart();
    }

    /** Lets the version check's reply arrive (there is nothing on screen to wait for when it shows nothing). */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void newerVersionShowsUpdateDialogWithNumberedChanges() {
        State.AppVersion v = TestSupport.server().state().appVersion;
        String version = v.versionNumber, content = v.content;
        TestSupport.server().setAppVersion("1.2", "新增城市切换;修复公告分享");
        try {
            Robolectric.buildActivity(FirstActivity.class).setup();
            TestSupport.waitUntil(() -> dialogShowing("发现新版本，是否更新？") != null);
            ForVersionControlDialog d = (ForVersionControlDialog) ShadowDialog.getLatestDialog();
            assertEquals("1.新增城市切换\n2.修复公告分享\n",
                    ((TextView) d.findViewById(R.id.tv_dialog_double_content)).getText().toString());
            assertNotNull(findText(d.getWindow().getDecorView(), "确定"));
        } finally {
            TestSupport.server().setAppVersion(version, content);
        }
    }

    @Test
    public void sameVersionShowsNoDialog() {
        assertEquals("1.0", TestSupport.server().state().appVersion.versionNumber);
        Robolectric.buildActivity(FirstActivity.class).setup();
        settle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void launcherOpensMainWhoseHomeTabListsTheServersNotices() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
        Activity first = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();

        first.findViewById(R.id.first_ll_right).performClick();
        assertEquals(XjggListActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        first.findViewById(R.id.first_ll_left).performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = HomeScreens.main(next);
        RadioGroup tabs = main.findViewById(R.id.activity_main_rgbody);
        String[] names = {"首页", "定制", "助手", "我的"};
        for (int i = 0; i < names.length; i++) {
            assertTrue(tabs.getChildAt(i).isShown());
            assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(R.id.activity_main_rbhome, tabs.getCheckedRadioButtonId());
        assertEquals("深圳市", ((TextView) main.findViewById(R.id.tv_home_address)).getText().toString());

        // 全部, 深圳: the server's first page of 15, newest first; a row shows name, type, place and date
        ListView list = main.findViewById(R.id.fragment_home_all_lvbody);
        List<State.Notice> sz = HomeScreens.notices(n -> n.city.guid.equals("200"));
        List<HomeAllBean.Data> rows = HomeScreens.waitRows(list, 15);
        for (int i = 0; i < 15; i++) {
            assertEquals(sz.get(i).ggMingCheng, rows.get(i).ggMingCheng);
        }
        View row = HomeScreens.row(list, 0);
        assertEquals(sz.get(0).type.typeName, ((TextView) row.findViewById(R.id.tv_ggType)).getText().toString());
        assertEquals("广东省深圳市", ((TextView) row.findViewById(R.id.tv_ggcity)).getText().toString());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(sz.get(0).faBuTime)),
                ((TextView) row.findViewById(R.id.tv_faBuTime)).getText().toString());
    }

    @Test
    public void backOnFirstAsksBeforeLeaving() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        settle();
        assertTrue(first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNotNull(dialogShowing("您确定要退出程序吗?"));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertNull(dialogShowing("您确定要退出程序吗?"));
        assertFalse(first.isFinishing());
    }
}
