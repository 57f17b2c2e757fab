/*
 * Runs the 我的 tab's profile jobs end to end. Each test logs a user in through TestSupport, builds
 * the screens with Robolectric and drives them with clicks and typed text. It checks the outcome
 * three ways: the toast, the login copy in shared preferences read by Ui.saved, and the user
 * record in the server's state. Screens opened by a click are followed with Ui.next, and network
 * answers are awaited with waitUntil or Ui.toast. ProfileRulesTest reuses the static edit and
 * pickFromGallery helpers and the PNG bytes.
 */
package com.dranemex.jy365.account;

import static com.dranemex.jy365.TestSupport.click;
import static com.dranemex.jy365.TestSupport.started;
import static com.dranemex.jy365.TestSupport.tab;
import static com.dranemex.jy365.TestSupport.text;
import static com.dranemex.jy365.TestSupport.type;
import static com.dranemex.jy365.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.ChangeBirthdayActivity;
import com.dranemex.jy365.activity.ChangeGongSinameActivity;
import com.dranemex.jy365.activity.ChangeLXRnameActivity;
import com.dranemex.jy365.activity.ChangeNicknameActivity;
import com.dranemex.jy365.activity.ChangeSexActivity;
import com.dranemex.jy365.activity.ChangeTruenameActivity;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.activity.YhxyActivity;
import com.dranemex.jy365.activity.mine.GywmActivity;
import com.dranemex.jy365.activity.mine.SetupActivity;
import com.dranemex.jy365.activity.mine.Xgmm1Activity;
import com.dranemex.jy365.activity.mine.Xgmm2Activity;
import com.dranemex.jy365.activity.mine.YqylActivity;
import com.dranemex.jy365.activity.mine.Yzsj1Activity;
import com.dranemex.jy365.activity.mine.Yzsj2Activity;
import com.dranemex.jy365.activity.mine.ZlActivity;
import com.dranemex.jy365.fragment.MyFragment;
import com.dranemex.jy365.view.WheelView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import standin.State;

/** Issue 6's jobs, from the 我的 tab of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Image bytes written to temp files wherever a real picture is needed, then compared byte for
     * byte with what the server hands back.
     */
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");
    /**
     * Tests reach into this server's state to seed or read user records directly, bypassing the
     * app.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /** Opens the editor from its profile row, checks the empty prompt, saves the value. */
    static void edit(ZlActivity zl, int row, Class<? extends Activity> editor, int field, int save,
            String prompt, String value) {
        click(zl, row);
        Activity e = Ui.next(zl, editor);
        // The field is cleared and saved first, so the editor's own prompt for an empty value is
        // checked before the real value goes through.
        type(e, field, "");
        click(e, save);
        // Ui.toast clears the toasts seen so far, so the 修改成功 wait below needs a new toast.
        Ui.toast(prompt);
        type(e, field, value);
        click(e, save);
        Ui.toast("修改成功");
        // After a successful save the editor must finish itself and drop back to the profile
        // screen.
        assertTrue(e.isFinishing());
    }

    /** Picks the file as the gallery would hand it back to ZlActivity. */
    static void pickFromGallery(ZlActivity zl, File picture) {
        click(zl, R.id.rl_headimg);
        // Choosing the phone photo entry in the dialog must start an ACTION_PICK intent, checked
        // next.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone_photo).performClick();
        Intent pick = shadowOf(zl).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries a file Uri that ZlActivity resolves and uploads; callers wait for the
        // toast that follows.
        shadowOf(zl).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void myTabShowsTheNameByUserTypeRefreshed() {
        TestSupport.logIn("13900070101", "secret1");
        // The names are set on the server record after login, so they can reach the screen only
        // through the refresh the 我的 tab fetches.
        State.User u = server.state().findUser("13900070101");
        u.nickName = "老王";
        u.gongSiMingCheng = "某某建设有限公司";
        u.realName = "王大明";
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View my = tab(c.get(), R.id.activity_main_rbmy, MyFragment.class).getView();
        // The name arrives asynchronously. With the default user type the tab shows the nick name,
        // and the refreshed user is also written to the stored login.
        waitUntil(() -> "老王".equals(Ui.text(my, R.id.login_message)));
        assertEquals("老王", Ui.saved().user.nickName);
        assertFalse(Ui.shown(my.findViewById(R.id.login)));
        // Type "1" switches the label to the company name and type "4" to the real name, each
        // picked up on the next resume.
        u.userType = "1";
        c.pause().resume(); // back on the tab
        waitUntil(() -> "某某建设有限公司".equals(Ui.text(my, R.id.login_message)));
        u.userType = "4";
        c.pause().resume();
        waitUntil(() -> "王大明".equals(Ui.text(my, R.id.login_message)));
        // For type "4" the wdqb row is hidden as well.
        assertFalse(Ui.shown(my.findViewById(R.id.wdqb_layout)));
    }

    @Test
    public void editThePersonalProfile() {
        TestSupport.logIn("13900070201", "secret1");
        ActivityController<ZlActivity> c = Robolectric.buildActivity(ZlActivity.class).setup();
        ZlActivity zl = c.get();
        // A new person shows the login name, 未设置 for the unset nick name, and no company row.
        assertEquals("13900070201", text(zl, R.id.tv_loginname));
        assertEquals("未设置", text(zl, R.id.tv_nickname));
        assertFalse(Ui.shown(zl.findViewById(R.id.rl_gongsiname)));
        edit(zl, R.id.rl_nickname, ChangeNicknameActivity.class, R.id.et_change_nickname, R.id.bt_change_nickname,
                "昵称不能为空", "老王");
        edit(zl, R.id.rl_truename, ChangeTruenameActivity.class, R.id.et_change_truename, R.id.bt_change_truename,
                "真实姓名不能为空", "王大明");

        // The sex editor refuses a save with nothing chosen; item2 selects woman, confirmed by
        // iv_woman becoming visible.
        click(zl, R.id.rl_sex);
        ChangeSexActivity sex = Ui.next(zl, ChangeSexActivity.class);
        click(sex, R.id.bt_change_sex);
        Ui.toast("请选择性别");
        click(sex, R.id.rl_change_sex_item2);
        assertTrue(Ui.shown(sex.findViewById(R.id.iv_woman)));
        click(sex, R.id.bt_change_sex);
        Ui.toast("修改成功");

        click(zl, R.id.rl_birthday);
        ChangeBirthdayActivity birthday = Ui.next(zl, ChangeBirthdayActivity.class);
        assertEquals("请设置出生日期", text(birthday, R.id.tv_change_birthday));
        click(birthday, R.id.bt_change_birthday);
        Ui.toast("请设置出生日期");
        click(birthday, R.id.tv_change_birthday);
        // The date picker is a popup with zero-based wheels. Year index 90, counted from 1900,
        // gives 1990; month index 4 gives 05; day index 5 gives 06. Together they make the
        // 1990-05-06 the label must show.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(1990 - 1900);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(4);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(5);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("1990-05-06", text(birthday, R.id.tv_change_birthday));
        click(birthday, R.id.bt_change_birthday);
        Ui.toast("修改成功");

        // Resuming makes ZlActivity reload the profile, so every edit must appear on its row.
        c.pause().resume();
        assertEquals("老王", text(zl, R.id.tv_nickname));
        assertEquals("王大明", text(zl, R.id.tv_truename));
        assertEquals("女", text(zl, R.id.tv_sex));
        assertEquals("1990-05-06", text(zl, R.id.tv_birthday));
        // Logging in again and building a new screen proves the values came back from the server,
        // not only from the first screen.
        Ui.logInOnTheLoginScreen("13900070201", "secret1");
        ZlActivity fresh = Robolectric.buildActivity(ZlActivity.class).setup().get();
        assertEquals("老王", text(fresh, R.id.tv_nickname));
        assertEquals("女", text(fresh, R.id.tv_sex));
        assertEquals("1990-05-06", text(fresh, R.id.tv_birthday));
    }

    @Test
    public void editTheCompanyProfile() {
        // The third argument "1" logs in a company account, whose profile hides the nick name row.
        TestSupport.logIn("13900070301", "secret1", "1");
        ActivityController<ZlActivity> c = Robolectric.buildActivity(ZlActivity.class).setup();
        ZlActivity zl = c.get();
        assertFalse(Ui.shown(zl.findViewById(R.id.rl_nickname)));
        // The company editors reuse the nick name and true name layouts' field and button ids.
        edit(zl, R.id.rl_gongsiname, ChangeGongSinameActivity.class, R.id.et_change_nickname,
                R.id.bt_change_nickname, "公司名称不能为空", "某某建设有限公司");
        edit(zl, R.id.rl_lianxirenname, ChangeLXRnameActivity.class, R.id.et_change_truename,
                R.id.bt_change_truename, "联系人姓名不能为空", "李四");
        c.pause().resume();
        assertEquals("某某建设有限公司", text(zl, R.id.tv_gongsiname));
        assertEquals("李四", text(zl, R.id.tv_lianxirenname));
        // The company name must also be in the server's record.
        assertEquals("某某建设有限公司", server.state().findUser("13900070301").gongSiMingCheng);
    }

    @Test
    public void uploadAHeadImageFromTheGallery() throws Exception {
        TestSupport.logIn("13900070401", "secret1");
        File picture = File.createTempFile("head", ".png");
        Files.write(picture.toPath(), PNG);
        ZlActivity zl = Robolectric.buildActivity(ZlActivity.class).setup().get();
        pickFromGallery(zl, picture);
        Ui.toast("修改成功");
        // The stored head image URL must point at the test server, and reading it back must give
        // exactly the bytes that were uploaded.
        String url = Ui.saved().user.headImg;
        assertTrue(url, url.startsWith(server.domain()));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
        // the 我的 tab's avatar turns from the 64 px placeholder into the uploaded 1 px picture
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView icon = tab(main, R.id.activity_main_rbmy, MyFragment.class).getView().findViewById(R.id.iv_icon);
        // Polled, because the tab loads the image asynchronously.
        waitUntil(() -> icon.getDrawable() != null && icon.getDrawable().getIntrinsicWidth() == 1);
    }

    /** A photo from the camera is uploaded, even when the screen was recreated while the camera was open. */
    @Test
    public void uploadAHeadImageFromTheCameraAfterARecreate() throws Exception {
        TestSupport.logIn("13900070402", "secret1");
        ActivityController<ZlActivity> c = Robolectric.buildActivity(ZlActivity.class).setup();
        click(c.get(), R.id.rl_headimg);
        Robolectric.setupContentProvider(ProfileRulesTest.Gallery.class, "media"); // scans the photo's file for the camera
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_photo).performClick();
        Intent camera = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera runs. The test writes the image to the file named by EXTRA_OUTPUT, as a camera
        // app would.
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
        c.recreate();
        // The result reaches the recreated instance with null data, so the photo's path can come
        // only from what ZlActivity kept across the recreate.
        shadowOf(c.get()).callOnActivityResult(101, Activity.RESULT_OK, null);
        Ui.toast("修改成功");
        try (InputStream in = new URL(Ui.saved().user.headImg).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
    }

    @Test
    public void changeThePasswordByCodeAndByTheOldOne() {
        TestSupport.logIn("13900070501", "oldpass1");
        Xgmm1Activity x1 = Robolectric.buildActivity(Xgmm1Activity.class).setup().get();
        // The bound phone is shown with its middle four digits masked.
        assertEquals("已验证手机 139****0501", text(x1, R.id.tv_xgmm_phone));
        click(x1, R.id.rl_send_yzm);
        Ui.toast("验证码已发送");
        // The code is read from the server's record of the last SMS sent to this phone.
        type(x1, R.id.et_xgmm1_yzm, server.lastSmsCode("13900070501"));
        click(x1, R.id.bt_xgmm_next);
        Xgmm2Activity x2 = Ui.next(x1, Xgmm2Activity.class);
        type(x2, R.id.edit_user, "newpass1");
        type(x2, R.id.edit_pwd, "newpass1");
        click(x2, R.id.tj);
        Ui.toast("修改成功");
        // MainActivity opens on its 我的 tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(x2, MainActivity.class)).setup().get();
        // Pager item 3 and the checked rbmy button both mark the 我的 tab.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.activity_main_vpbody)).getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.activity_main_rbmy)).isChecked());
        // The old password now fails with status -1, and the new one logs in with 200.
        assertEquals("-1", Ui.login("13900070501", "oldpass1", "1"));
        assertEquals("200", Ui.login("13900070501", "newpass1", "1"));

        ActivityController<Xgmm1Activity> c = Robolectric.buildActivity(Xgmm1Activity.class).setup();
        // Window focus is given before the edittext drop-down is clicked, as in the other test
        // that opens this popup.
        c.windowFocusChanged(true);
        Xgmm1Activity byOld = c.get();
        click(byOld, R.id.edittext);
        View options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) options.findViewById(R.id.list);
        // Item 1 of the popup list switches the check to the old password, shown by the 原密码 label
        // and the visible ymm row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("原密码", text(byOld, R.id.edittext));
        assertTrue(Ui.shown(byOld.findViewById(R.id.ymm)));
        type(byOld, R.id.et_xgmm_ymm, "newpass1");
        click(byOld, R.id.bt_xgmm_next);
        Xgmm2Activity again = Ui.next(byOld, Xgmm2Activity.class);
        // The new password is typed with a trailing space, yet the login below succeeds without
        // it, so the space is not kept.
        type(again, R.id.edit_user, "newpass2 ");
        type(again, R.id.edit_pwd, "newpass2 ");
        click(again, R.id.tj);
        Ui.toast("修改成功");
        assertEquals("200", Ui.login("13900070501", "newpass2", "1"));
        // The authcode stored by the app still belongs to this user after the change.
        assertEquals(server.state().findUser("13900070501").id,
                server.state().userByAuthcode(Ui.saved().authInfo.authcode).id);
    }

    @Test
    public void changeTheBoundPhone() {
        TestSupport.logIn("13900070601", "secret1");
        Yzsj1Activity y1 = Robolectric.buildActivity(Yzsj1Activity.class).setup().get();
        assertEquals("已验证手机 139****0601", text(y1, R.id.tv_yzsj_phone));
        click(y1, R.id.rl_yzsj1_send_yzm);
        Ui.toast("验证码已发送");
        type(y1, R.id.et_yzsj_yzm, server.lastSmsCode("13900070601"));
        click(y1, R.id.bt_yzsj1_next);
        Yzsj2Activity y2 = Ui.next(y1, Yzsj2Activity.class);
        // The new phone is sent its own code, checked in the next step.
        type(y2, R.id.et_yzsj2_phone, "13900070602");
        click(y2, R.id.rl_yzsj2_send_yzm);
        Ui.toast("验证码已发送");
        type(y2, R.id.et_yzsj2_send_yzm, server.lastSmsCode("13900070602"));
        click(y2, R.id.bt_yzsj2_submit);
        Ui.toast("验证成功");
        assertEquals("4", started(y2, MainActivity.class).getStringExtra("custom")); // to the 我的 tab
        // The user is now found under the new number and can log in with it and the unchanged
        // password.
        assertEquals("13900070602", server.state().findUser("13900070602").mobile);
        assertEquals("200", Ui.login("13900070602", "secret1", "1"));
    }

    @Test
    public void settingsAboutAgreementAndInvitation() throws Exception {
        TestSupport.logIn("13900070701", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = tab(main, R.id.activity_main_rbmy, MyFragment.class).getView();
        // sz_layout opens settings, whose about page leads on to the user agreement.
        my.findViewById(R.id.sz_layout).performClick();
        SetupActivity setup = Ui.next(main, SetupActivity.class);
        assertEquals("设置", text(setup, R.id.tv_titlebar));
        click(setup, R.id.rl_setup_gywm);
        GywmActivity about = Ui.next(setup, GywmActivity.class);
        click(about, R.id.rl_yhxy);
        assertEquals("用户协议", text(Ui.next(about, YhxyActivity.class), R.id.tv_titlebar));

        my.findViewById(R.id.yqyl_layout).performClick();
        YqylActivity invite = Ui.next(main, YqylActivity.class);
        String url = text(invite, R.id.tv_yqyl_url);
        // The invite link is the server's register page with an inviter parameter.
        assertTrue(url, url.startsWith(server.domain() + "invite/register?inviter="));
        click(invite, R.id.iv_yqyl_wx);
        // The social service keeps what was last shared. The iv_yqyl_wx click must share the shown
        // link to WEIXIN, titled with the campaign name from the server state.
        SocializeEntity shared = UMServiceFactory.getUMSocialService("com.dranemex.jy365").getEntity();
        assertEquals(SHARE_MEDIA.WEIXIN, shared.platform);
        assertEquals(url, shared.targetUrl);
        assertEquals(server.state().campaign.activityName, shared.title);
        // The iv_yqyl_kj button shares to QZONE instead.
        click(invite, R.id.iv_yqyl_kj);
        assertEquals(SHARE_MEDIA.QZONE, UMServiceFactory.getUMSocialService("com.dranemex.jy365").getEntity().platform);
    }

    /** A person with no sex and no head image: 我的 keeps its placeholder and 资料's 性别 row says 未设置. */
    @Test
    public void unsetSexAndHeadImageShowAsNotSet() {
        TestSupport.logIn("13900070801", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.activity_main_rbmy);
        // The empty sex in the stored user shows the refresh has finished before the checks run.
        waitUntil(() -> "".equals(Ui.saved().user.sex));
        // The icon still holds a drawable, the placeholder.
        assertTrue(((ImageView) main.findViewById(R.id.iv_icon)).getDrawable() != null);
        assertEquals("未设置", text(Robolectric.buildActivity(ZlActivity.class).setup().get(), R.id.tv_sex));
    }
}
