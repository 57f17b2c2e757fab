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
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The rules issue 5's jobs rest on: SMS codes and tokens, and the business type a login is sent with. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    private String sendRegisterCode(String mobile) {
        return Ui.post("user/api/getMobileCaptcha", Map.of("mobile", mobile)).get("registerToken").getAsString();
    }

    private JsonObject check(String token, String captcha) {
        return Ui.post("user/api/checkMobileCaptcha", Map.of("registerToken", token, "captcha", captcha));
    }

    @Test
    public void staleWrongAndUsedCodesAndTokensAreRefused() {
        String mobile = "13900060101";
        String first = sendRegisterCode(mobile);
        String firstCode = server.lastSmsCode(mobile);
        String second = sendRegisterCode(mobile);
        String code = server.lastSmsCode(mobile);
        assertEquals("验证码已失效，请重新获取", check(first, firstCode).get("message").getAsString());
        assertEquals("验证码错误", check(second, Ui.wrong(code)).get("message").getAsString());
        assertEquals("200", check(second, code).get("status").getAsString());
        assertEquals("-1", check(second, code).get("status").getAsString());
        assertEquals("200", Ui.status("user/api/setPassword", Map.of("registerToken", second, "password", "secret1")));
        assertEquals("-1", Ui.status("user/api/setPassword", Map.of("registerToken", second, "password", "secret2")));
        assertEquals("200", Ui.login(mobile, "secret1", "1"));

        // a find-password token resets the password once
        String find = Ui.post("user/api/findMobileCaptcha", Map.of("mobile", mobile)).get("findToken").getAsString();
        assertEquals("200", Ui.status("user/api/fCheckMobileCaptcha",
                Map.of("findToken", find, "captcha", server.lastSmsCode(mobile))));
        assertEquals("200", Ui.status("user/api/resetPassword", Map.of("findToken", find, "password", "secret3")));
        assertEquals("-1", Ui.status("user/api/resetPassword", Map.of("findToken", find, "password", "secret4")));
        assertEquals("200", Ui.login(mobile, "secret3", "1"));
    }

    @Test
    public void aRegisteredPhoneGetsNoRegisterCode() {
        server.addUser("13900060201", "13900060201", "secret1");
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(reg, R.id.edit_user, "13900060201");
        click(reg, R.id.textView3);
        Ui.toast("该手机号已注册");
        assertEquals("发送验证码", text(reg, R.id.textView3));
    }

    @Test
    public void eachTabSendsItsBusinessType() {
        server.addUser("13900060301", "13900060301", "secret1");
        server.addUser("13900060302", "13900060302", "secret2", "1");
        LoginActivity login = Ui.loginScreen();
        GRYWActivity gr = Ui.personTab(login);
        type(gr, R.id.edit_user_gr, "13900060302");
        type(gr, R.id.edit_pwd_gr, "secret2");
        click(gr, R.id.login_button);
        Ui.toast("登录失败,该账号是企业账号，请从企业业务登录");

        login.getTabWidget().getChildAt(1).performClick();
        QYYWActivity qy = (QYYWActivity) login.getLocalActivityManager().getActivity("tab2");
        type(qy, R.id.edit_user_qy, "13900060301");
        type(qy, R.id.edit_pwd_qy, "secret1");
        click(qy, R.id.login_button_qy);
        Ui.toast("登录失败,该账号是个人账号，请从个人业务登录");
        assertFalse(Ui.loggedIn());
    }
}
