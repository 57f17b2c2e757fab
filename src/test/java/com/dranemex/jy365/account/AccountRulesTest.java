/*
 * Drives the account screens under Robolectric against the test server to pin two login rules.
 * Registration refuses to send a code to a phone that already has a user. Each login tab accepts
 * only its own kind of account and answers the other kind with a toast naming the right tab. Each
 * test seeds its users on the fresh server from setUp before it builds any screen.
 */
package com.dranemex.jy365.account;

import static com.dranemex.jy365.TestSupport.click;
import static com.dranemex.jy365.TestSupport.text;
import static com.dranemex.jy365.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.GRYWActivity;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.activity.QYYWActivity;
import com.dranemex.jy365.activity.RegistActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The rules issue 5's jobs rest on: a registered phone gets no code, and the business type a login is sent with. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // A fresh server for each test, so phone numbers seeded in one test never meet another.
        server = TestSupport.server();
    }

    @Test
    public void aRegisteredPhoneGetsNoRegisterCode() {
        // The phone is registered before the screen opens, so the later send click must be
        // refused.
        server.addUser("13900060201", "13900060201", "secret1");
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(reg, R.id.edit_user, "13900060201");
        click(reg, R.id.textView3);
        Ui.toast("该手机号已注册");
        // The send button keeps its first label, so no code sending began.
        assertEquals("发送验证码", text(reg, R.id.textView3));
    }

    @Test
    public void eachTabSendsItsBusinessType() {
        server.addUser("13900060301", "13900060301", "secret1");
        // The fourth argument "1" makes this a company account, as the person tab's refusal below
        // shows.
        server.addUser("13900060302", "13900060302", "secret2", "1");
        LoginActivity login = Ui.loginScreen();
        GRYWActivity gr = Ui.personTab(login);
        type(gr, R.id.edit_user_gr, "13900060302");
        type(gr, R.id.edit_pwd_gr, "secret2");
        click(gr, R.id.login_button);
        Ui.toast("登录失败,该账号是企业账号，请从企业业务登录");

        // Clicking the second tab creates the company screen, which the local activity manager
        // then holds as "tab2".
        login.getTabWidget().getChildAt(1).performClick();
        QYYWActivity qy = (QYYWActivity) login.getLocalActivityManager().getActivity("tab2");
        type(qy, R.id.edit_user_qy, "13900060301");
        type(qy, R.id.edit_pwd_qy, "secret1");
        click(qy, R.id.login_button_qy);
        Ui.toast("登录失败,该账号是个人账号，请从个人业务登录");
        // Neither refusal may set the stored login status.
        assertFalse(Ui.loggedIn());
    }
}
