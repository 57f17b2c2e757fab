// Stand-in server for the app's API (used by tests and the start command): accounts: SMS codes,
// registration, login and logout, the user's own record, password reset.
package standin;

/** Paths of registration, login and password recovery (url ids 1001-1005, 1013-1016, 4006/4007/4010/4011). */
public final class AccountApi {
    private AccountApi() {
    }

    static void register(StandInServer s) {
        s.on("user/api/getMobileCaptcha", AccountApi::sendRegisterCode);   // 1001, 4012
        s.on("user/api/checkMobileCaptcha", AccountApi::checkRegisterCode); // 1002
        s.on("user/api/setPassword", AccountApi::setPassword);             // 1003
        s.on("user/api/login", AccountApi::login);                         // 1004
        s.on("user/api/logout", AccountApi::logout);                       // 1005
        s.on("center/api/myInfo", AccountApi::myInfo);                     // 1013
        s.on("user/api/findMobileCaptcha", AccountApi::sendFindCode);      // 1015, 4006, 4010
        s.on("user/api/fCheckMobileCaptcha", AccountApi::checkFindCode);   // 1014, 4007, 4011
        s.on("user/api/resetPassword", AccountApi::resetPassword);         // 1016
    }

    /** The user as LoginBean.User and UpDataBean.User read it (sex a code or absent, birthday ms or absent). */
    public record UserInfo(String id, String userType, String username, String nickName, String gongSiMingCheng,
                           String headImg, String vip, String realName, String sex, String birthday,
                           String userEmail, String userMobile) {
    }

    record AuthInfo(String authcode) {
    }

    public static UserInfo info(Request r, State.User u) {
        return new UserInfo(u.id, u.userType, u.username, u.nickName, u.gongSiMingCheng,
                HomeApi.absolute(r, u.headImg), u.vip(), u.realName, u.sex,
                u.birthday == null ? null : Replies.ms(u.birthday), u.email, u.mobile);
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    private static String requireMobile(Request r) {
        String mobile = r.text("mobile");
        if (mobile.isEmpty()) {
            throw new Replies.Refused(Replies.fail("请输入手机号"));
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new Replies.Refused(Replies.fail("请输入正确的手机号"));
        }
        return mobile;
    }

    /** A new password: 6 to 20 characters, as the app's screens ask. */
    private static String requirePassword(String password) {
        if (password == null || password.isEmpty()) {
            throw new Replies.Refused(Replies.fail("请输入密码"));
        }
        if (password.length() < 6 || password.length() > 20) {
            throw new Replies.Refused(Replies.fail("密码应为6~20个字符"));
        }
        return password;
    }

    static Object sendRegisterCode(Request r) {
        String mobile = requireMobile(r);
        if (r.state().userByMobile(mobile) != null) {
            return Replies.fail("该手机号已注册");
        }
        State.SmsToken t = r.state().sendSms(mobile, "register");
        return Replies.done("验证码已发送").with("registerToken", t.token);
    }

    static Object checkRegisterCode(Request r) {
        r.state().checkSms(r.param("registerToken"), "register", r.param("captcha"));
        return Replies.done("验证成功");
    }

    static Object setPassword(Request r) {
        String password = requirePassword(r.param("password"));
        State.SmsToken t = r.state().spendSms(r.param("registerToken"), "register");
        if (r.state().userByMobile(t.mobile) != null || r.state().findUser(t.mobile) != null) {
            return Replies.fail("该手机号已注册");
        }
        r.state().createUser(t.mobile, t.mobile, password);
        return Replies.done("注册成功");
    }

    /**
     * loginYeWuLeiXing "1" is 个人业务, "2" 企业业务: a company account (userType "1") signs in through the
     * second, a person (userType "2") through the first (Xgmm2Activity picks the tab by userType this way).
     */
    static Object login(Request r) {
        String name = r.text("username");
        String password = r.param("password");
        if (name.isEmpty()) {
            return Replies.fail("请输入用户名/手机号/邮箱");
        }
        if (password == null || password.isEmpty()) {
            return Replies.fail("请输入密码");
        }
        State.User u = r.state().findUser(name);
        if (u == null || !password.equals(u.password)) {
            return Replies.fail("用户名或密码错误");
        }
        String type = r.text("loginYeWuLeiXing");
        if ("1".equals(type) && "1".equals(u.userType)) {
            return Replies.fail("该账号是企业账号，请从企业业务登录");
        }
        if ("2".equals(type) && "2".equals(u.userType)) {
            return Replies.fail("该账号是个人账号，请从个人业务登录");
        }
        String authcode = r.state().openSession(u, type, r.text("deviceCode"));
        return Replies.done("登录成功").with("user", info(r, u)).with("authInfo", new AuthInfo(authcode));
    }

    static Object logout(Request r) {
        // ending a session that is already gone still succeeds, so the app can always sign out
        r.state().closeSession(r.param("authcode"));
        return Replies.done("退出成功");
    }

    static Object myInfo(Request r) {
        return Replies.ok(info(r, r.requireUser()));
    }

    /** A code to the given mobile of a registered user, or (authcode alone) to the signed-in user's mobile. */
    static Object sendFindCode(Request r) {
        String mobile;
        if (!r.text("mobile").isEmpty() || r.param("authcode") == null) {
            mobile = requireMobile(r);
            if (r.state().userByMobile(mobile) == null) {
                return Replies.fail("该手机号未注册");
            }
        } else {
            State.User u = r.requireUser();
            if (u.mobile == null || u.mobile.isEmpty()) {
                return Replies.fail("没有绑定的手机号");
            }
            mobile = u.mobile;
        }
        State.SmsToken t = r.state().sendSms(mobile, "find");
        return Replies.done("验证码已发送").with("findToken", t.token);
    }

    static Object checkFindCode(Request r) {
        String token = r.param("findToken");
        State.SmsToken t = token == null ? null : r.state().smsTokens.get(token);
        State.User u = r.user();
        if (r.param("authcode") != null && u == null) {
            return Replies.fail("请先登录");
        }
        if (u != null && t != null && !t.mobile.equals(u.mobile)) {
            return Replies.fail("验证码错误");
        }
        r.state().checkSms(token, "find", r.param("captcha"));
        return Replies.done("验证成功");
    }

    static Object resetPassword(Request r) {
        String password = requirePassword(r.param("password"));
        State.SmsToken t = r.state().spendSms(r.param("findToken"), "find");
        State.User u = r.state().userByMobile(t.mobile);
        if (u == null) {
            return Replies.fail("该手机号未注册");
        }
        u.password = password;
        return Replies.done("修改成功");
    }
}
