/*
 * Robolectric tests that walk through the account screens against the shared server. They cover
 * phone registration with an SMS code and a password, person and company login, password recovery,
 * logging out from the My tab, and the redirect to login from tabs that need an account. The
 * server is shared by the whole run, and each test uses its own mobile numbers. Screens are driven
 * by tapping and typing through TestSupport and checked through toasts, saved preferences and the
 * server's own state.
 */
package com.dranemex.jy365.account;

import static com.dranemex.jy365.TestSupport.click;
import static com.dranemex.jy365.TestSupport.started;
import static com.dranemex.jy365.TestSupport.tab;
import static com.dranemex.jy365.TestSupport.text;
import static com.dranemex.jy365.TestSupport.type;
import static com.dranemex.jy365.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.Findgetpwd2Activity;
import com.dranemex.jy365.activity.FindgetpwdActivity;
import com.dranemex.jy365.activity.GRYWActivity;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.activity.QYYWActivity;
import com.dranemex.jy365.activity.RegistActivity;
import com.dranemex.jy365.activity.SetPasswordActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.fragment.MyFragment;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import standin.State;

/** Issue 5's jobs: register, log in, find the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // Starts the server on first use and sets the app's domain before any activity is built.
        server = TestSupport.server();
    }

    @Test
    public void registerFromTheLoginScreen() {
        String mobile = "13900050101";
        GRYWActivity gr = Ui.personTab(Ui.loginScreen());
        click(gr, R.id.regist);
        RegistActivity reg = Ui.next(gr, RegistActivity.class);
        assertEquals("手机快速注册", text(reg, R.id.tv_titlebar));
        // Sending a code is tried first with an empty number and then with a short one, and each
        // validation toast is checked before any real request is made.
        click(reg, R.id.textView3);
        Ui.toast("请输入手机号");
        type(reg, R.id.edit_user, "1390005");
        click(reg, R.id.textView3);
        Ui.toast("请输入正确的手机号");
        type(reg, R.id.edit_user, mobile);
        type(reg, R.id.edit_yzm, "123456");
        click(reg, R.id.next);
        // Tapping next with a code typed but none requested must be refused, so the check is on
        // the request, not on the field.
        Ui.toast("请获取验证码");
        click(reg, R.id.textView3);
        Ui.toast("验证码已发送，请注意查收");
        // Once a send succeeds, the button label no longer reads its initial text.
        assertNotEquals("发送验证码", text(reg, R.id.textView3));
        // The code is read from what the server recorded for the number.
        String code = server.lastSmsCode(mobile);
        type(reg, R.id.edit_yzm, Ui.wrong(code));
        click(reg, R.id.next);
        Ui.toast("验证码输入错误");
        type(reg, R.id.edit_yzm, code);
        click(reg, R.id.next);

        SetPasswordActivity set = Ui.next(reg, SetPasswordActivity.class);
        // Five characters fail the 6–20 length rule, and the seven characters of secret1 pass it.
        type(set, R.id.edit_password, "12345");
        click(set, R.id.iv_password_ok);
        Ui.toast("密码应为6~20个字符");
        type(set, R.id.edit_password, "secret1");
        click(set, R.id.iv_password_ok);
        Ui.toast("登录成功");
        // Registration ends logged in: MainActivity starts directly from the password screen.
        started(set, MainActivity.class);
        assertTrue(Ui.loggedIn());
        assertEquals(mobile, Ui.saved().user.username);
        assertEquals("200", Ui.login(mobile, "secret1", "1"));
    }

    @Test
    public void logInAsPersonAndAsCompany() {
        // The person gets a known sex and birthday, so the saved login can be checked for how the
        // app formats them: "2" shows as 女, and the date as yyyy-MM-dd.
        State.User person = server.addUser("13900050201", "13900050201", "secret1");
        Calendar birthday = Calendar.getInstance();
        // clear() resets every field, so the millis are local midnight of that day.
        birthday.clear();
        birthday.set(1990, Calendar.MAY, 6);
        person.sex = "2";
        person.birthday = birthday.getTimeInMillis();
        // A fourth argument of "1" makes this a company user, as in TestSupport.logIn.
        server.addUser("13900050202", "13900050202", "secret2", "1").gongSiMingCheng = "某某建设有限公司";

        GRYWActivity gr = Ui.personTab(Ui.loginScreen());
        click(gr, R.id.login_button);
        Ui.toast("请输入用户名/手机号/邮箱");
        type(gr, R.id.edit_user_gr, "13900050201");
        click(gr, R.id.login_button);
        Ui.toast("请输入密码");
        type(gr, R.id.edit_pwd_gr, "secret9");
        click(gr, R.id.login_button);
        Ui.toast("登录失败,用户名或密码错误");
        type(gr, R.id.edit_pwd_gr, "secret1");
        click(gr, R.id.login_button);
        Ui.toast("登录成功");
        assertTrue(gr.isFinishing());
        LoginBean saved = Ui.saved();
        assertEquals("女", saved.user.sex);
        assertEquals("1990-05-06", saved.user.birthday);
        // The saved alias is the user id with its hyphens removed, and the saved authcode maps
        // back to the same server user.
        assertEquals(person.id.replace("-", ""), SharedPreferencesUtils.getString(gr, "alias", null));
        assertEquals(person.id, server.state().userByAuthcode(saved.authInfo.authcode).id);

        LoginActivity login = Ui.loginScreen();
        // Tab 1 is the company tab. The click goes through the real TabWidget, because TabShadows
        // lets the framework build its indicators.
        login.getTabWidget().getChildAt(1).performClick();
        assertEquals(1, login.getTabHost().getCurrentTab());
        assertTrue(Ui.shown(login.findViewById(R.id.imageView4)));
        // The tab's activity is found by its tag in the LocalActivityManager that started it.
        QYYWActivity qy = (QYYWActivity) login.getLocalActivityManager().getActivity("tab2");
        type(qy, R.id.edit_user_qy, "13900050202");
        type(qy, R.id.edit_pwd_qy, "secret2");
        click(qy, R.id.login_button_qy);
        Ui.toast("登录成功");
        assertEquals("1", Ui.saved().user.userType);
        assertEquals("某某建设有限公司", Ui.saved().user.gongSiMingCheng);
    }

    @Test
    public void findThePassword() {
        String mobile = "13900050301";
        server.addUser(mobile, mobile, "oldpass1");
        GRYWActivity gr = Ui.personTab(Ui.loginScreen());
        click(gr, R.id.findpwd);
        FindgetpwdActivity find = Ui.next(gr, FindgetpwdActivity.class);
        assertFalse(Ui.shown(find.findViewById(R.id.checkBox1)));
        type(find, R.id.edit_user, mobile);
        click(find, R.id.send_yzm);
        // Waits for the label change rather than for a toast.
        waitUntil(() -> !"发送验证码".equals(text(find, R.id.textView3)));
        type(find, R.id.edit_yzm, server.lastSmsCode(mobile));
        click(find, R.id.next);

        Findgetpwd2Activity find2 = Ui.next(find, Findgetpwd2Activity.class);
        type(find2, R.id.edit_user, "newpass1");
        type(find2, R.id.edit_pwd, "newpass2");
        click(find2, R.id.next);
        Ui.toast("两次输入密码不一致");
        type(find2, R.id.edit_pwd, "newpass1");
        click(find2, R.id.next);
        Ui.toast("修改成功");
        started(find2, LoginActivity.class);
        assertFalse(Ui.loggedIn());
        // After the change the old password must be refused and the new one accepted.
        assertEquals("-1", Ui.login(mobile, "oldpass1", "1"));
        assertEquals("200", Ui.login(mobile, "newpass1", "1"));
    }

    @Test
    public void logOutFromTheMyTab() {
        // Logs in through the API, skipping the login screens, and keeps the authcode to check the
        // server session afterwards.
        String authcode = TestSupport.logIn("13900050401", "secret1").authInfo.authcode;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = tab(main, R.id.activity_main_rbmy, MyFragment.class).getView();
        assertTrue(Ui.shown(root.findViewById(R.id.tuichu_layout)));
        root.findViewById(R.id.tuichu_layout).performClick();
        Ui.toast("退出成功");
        // Logging out must end the session on the server as well, not just clear the local state.
        assertNull(server.state().userByAuthcode(authcode));
        assertFalse(Ui.loggedIn());
        assertNull(Ui.saved());
        assertTrue(Ui.shown(root.findViewById(R.id.login)));
        assertFalse(Ui.shown(root.findViewById(R.id.tuichu_layout)));
        // A second tap after logging out must ask for a login instead of logging out again.
        root.findViewById(R.id.tuichu_layout).performClick();
        Ui.toast("请先登录");
        root.findViewById(R.id.regist).performClick(); // registering starts from here too
        started(main, RegistActivity.class);
    }

    @Test
    public void customAndAssistantTabsAskForALoginAndFallBackToHome() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        // Both restricted tabs are checked in turn on the same activity, so the second starts from
        // the state the first left behind.
        for (int tab : new int[] {R.id.activity_main_rbcustom, R.id.activity_main_rbassistant}) {
            main.findViewById(tab).performClick();
            started(main, LoginActivity.class);
            c.pause().stop().restart().resume(); // back from the login screen, still logged out
            // After each restricted tab, coming back without logging in must leave the home radio
            // button checked and the pager on page 0.
            assertTrue(((RadioButton) main.findViewById(R.id.activity_main_rbhome)).isChecked());
            assertEquals(0, ((ViewPager) main.findViewById(R.id.activity_main_vpbody)).getCurrentItem());
        }
    }
}
