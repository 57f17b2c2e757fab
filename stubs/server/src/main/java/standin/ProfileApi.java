// Stand-in server for the app's API (used by tests and the start command): the signed-in user's profile
// (我的): profile edits, head image upload and serving, password change, phone change, the invitation link.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Paths of the 我的 screens (url ids 4001-4005, 4008, 4009, 4013, 4024). The SMS steps of these screens
 * (4006/4010 findMobileCaptcha, 4007/4011 fCheckMobileCaptcha, 4012 getMobileCaptcha) are AccountApi's.
 */
public final class ProfileApi {
    /** Where uploaded head images are served: FILE_PATH?id=... */
    static final String FILE_PATH = "center/upload/headImg";

    private ProfileApi() {
    }

    /** An uploaded file, kept in memory and served back at its URL. */
    public static final class Upload {
        public String id, contentType;
        public byte[] data;
    }

    static void register(StandInServer s) {
        s.on("center/api/modifyUser", ProfileApi::modifyUser);        // 4001-4004
        s.on("center/api/uploadFile", ProfileApi::uploadFile);        // 4005
        s.on(FILE_PATH, ProfileApi::file);                            // the uploaded images
        s.on("user/api/checkpass", ProfileApi::checkPassword);        // 4008
        s.on("user/api/setNewPass", ProfileApi::setNewPassword);      // 4009
        s.on("user/api/resetMobile", ProfileApi::resetMobile);        // 4013
        s.on("center/api/getYaoQingUrl", ProfileApi::invitation);     // 4024
    }

    // ---- profile ---------------------------------------------------------------------------------

    /** flag names the one field sent: nickName, gongSiMingCheng, realName, userSex (1/2/3), Birthday (ms). */
    static Object modifyUser(Request r) {
        State.User u = r.requireUser();
        String flag = r.text("flag");
        switch (flag) {
            case "nickName":
                u.nickName = required(r, "nickName", "昵称不能为空");
                break;
            case "gongSiMingCheng":
                u.gongSiMingCheng = required(r, "gongSiMingCheng", "公司名称不能为空");
                break;
            case "realName":
                u.realName = required(r, "realName", "真实姓名不能为空");
                break;
            case "userSex": {
                String sex = r.text("userSex");
                if (!sex.matches("[123]")) {
                    return Replies.fail("请选择性别");
                }
                u.sex = sex;
                break;
            }
            case "Birthday": {
                long ms;
                try {
                    ms = Long.parseLong(r.text("Birthday"));
                } catch (NumberFormatException e) {
                    return Replies.fail("请设置出生日期");
                }
                if (ms > System.currentTimeMillis()) {
                    return Replies.fail("出生日期不能晚于今天");
                }
                u.birthday = ms;
                break;
            }
            default:
                return Replies.fail("不支持修改该项");
        }
        return Replies.done("修改成功");
    }

    private static String required(Request r, String name, String refusal) {
        String v = r.text(name);
        if (v.isEmpty()) {
            throw new Replies.Refused(Replies.fail(refusal));
        }
        if (v.length() > 50) {
            throw new Replies.Refused(Replies.fail("不能超过50个字符"));
        }
        return v;
    }

    // ---- head image ------------------------------------------------------------------------------

    /** One part of a multipart body. */
    record Part(String name, String filename, String contentType, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8).trim();
        }
    }

    /** A multipart/form-data upload of "file" and "authcode"; replies {status, message, headImg (absolute URL)}. */
    static Object uploadFile(Request r) {
        Map<String, Part> parts = multipart(r);
        Part auth = parts.get("authcode");
        State.User u = r.state().userByAuthcode(auth == null ? null : auth.text());
        if (u == null) {
            return Replies.fail("请先登录");
        }
        Part file = parts.get("file");
        if (file == null || file.data().length == 0) {
            return Replies.fail("请选择图片");
        }
        String type = imageType(file.data());
        if (type == null) {
            return Replies.fail("请上传图片文件");
        }
        Upload up = new Upload();
        up.id = State.newId().replace("-", "");
        up.contentType = type;
        up.data = file.data();
        r.state().uploads.put(up.id, up);
        u.headImg = FILE_PATH + "?id=" + up.id;
        return Replies.done("上传成功").with("headImg", HomeApi.absolute(r, u.headImg));
    }

    /** The uploaded image with this id, as it was sent. */
    static Object file(Request r) {
        Upload up = r.state().uploads.get(r.text("id"));
        if (up == null) {
            return new Replies.Raw("text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
        }
        return new Replies.Raw(up.contentType, up.data);
    }

    /** The content type of a JPEG, PNG, GIF, BMP or WebP image, or null for anything else. */
    static String imageType(byte[] d) {
        if (d.length >= 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 && (d[2] & 0xff) == 0xff) {
            return "image/jpeg";
        }
        if (d.length >= 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "image/png";
        }
        if (d.length >= 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F' && d[3] == '8') {
            return "image/gif";
        }
        if (d.length >= 2 && d[0] == 'B' && d[1] == 'M') {
            return "image/bmp";
        }
        if (d.length >= 12 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F'
                && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') {
            return "image/webp";
        }
        return null;
    }

    /** The parts of a multipart/form-data body by name; a body of another type is refused. */
    static Map<String, Part> multipart(Request r) {
        String ct = r.contentType == null ? "" : r.contentType;
        String boundary = null;
        for (String p : ct.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (!ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || boundary == null || boundary.isEmpty()) {
            throw new Replies.Refused(Replies.fail("请以multipart/form-data上传"));
        }
        // ISO-8859-1 maps every byte to one char and back, so binary parts survive the string search
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        Map<String, Part> parts = new LinkedHashMap<>();
        List<String> sections = new ArrayList<>();
        int at = body.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (body.startsWith("--", start)) {
                break; // the closing delimiter
            }
            int next = body.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            sections.add(body.substring(start, next));
            at = next + 2;
        }
        for (String section : sections) {
            String s = section.startsWith("\r\n") ? section.substring(2) : section;
            int headerEnd = s.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String name = null, filename = null, type = null;
            for (String line : s.substring(0, headerEnd).split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    type = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                byte[] data = s.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name, new Part(name, filename, type, data));
            }
        }
        return parts;
    }

    /** The value of name="..." in a Content-Disposition header (UTF-8), or null. */
    private static String attribute(String header, String name) {
        for (String p : header.split(";")) {
            p = p.trim();
            if (p.startsWith(name + "=")) {
                String v = p.substring(name.length() + 1).replace("\"", "");
                return new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // ---- password --------------------------------------------------------------------------------

    /** Confirms the current password (修改密码 by 原密码); the change must follow within SMS_VALID. */
    static Object checkPassword(Request r) {
        State.User u = r.requireUser();
        String password = r.param("password");
        if (password == null || password.isEmpty()) {
            return Replies.fail("请输入原密码");
        }
        if (!password.equals(u.password)) {
            u.passwordCheckedAt = 0;
            return Replies.fail("原密码错误");
        }
        u.passwordCheckedAt = System.currentTimeMillis();
        return Replies.done("验证成功");
    }

    /**
     * Sets the new password of a user who just confirmed the old one (4008) or a code sent to the bound
     * phone (4006/4007); either confirmation is used once.
     */
    static Object setNewPassword(Request r) {
        State.User u = r.requireUser();
        String password = r.param("newPassword");
        if (password == null || password.isEmpty()) {
            return Replies.fail("请输入密码");
        }
        if (password.length() < 6 || password.length() > 20) {
            return Replies.fail("密码应为6~20个字符");
        }
        State.SmsToken phoneChecked = checkedFindToken(r.state(), u);
        if (System.currentTimeMillis() - u.passwordCheckedAt <= State.SMS_VALID) {
            u.passwordCheckedAt = 0;
        } else if (phoneChecked != null) {
            r.state().spendSms(phoneChecked.token, "find");
        } else {
            return Replies.fail("请先验证原密码或手机号");
        }
        u.password = password;
        return Replies.done("修改成功");
    }

    /** A code sent to the user's bound phone (findMobileCaptcha) that was checked and not yet used, or null. */
    static State.SmsToken checkedFindToken(State s, State.User u) {
        if (u.mobile == null) {
            return null;
        }
        for (State.SmsToken t : s.smsTokens.values()) {
            if (t.purpose.equals("find") && t.mobile.equals(u.mobile) && t.checked && !t.spent && !t.stale
                    && System.currentTimeMillis() - t.sent <= State.SMS_VALID) {
                return t;
            }
        }
        return null;
    }

    // ---- phone -----------------------------------------------------------------------------------

    /**
     * Binds a new mobile: findToken is the registerToken of the code sent to the new number (4012); the
     * bound number must have been confirmed first (4010/4011). Both confirmations are used once.
     */
    static Object resetMobile(Request r) {
        State.User u = r.requireUser();
        State.SmsToken oldPhone = checkedFindToken(r.state(), u);
        if (u.mobile != null && oldPhone == null) {
            return Replies.fail("请先验证原手机号");
        }
        String token = r.param("findToken");
        State.SmsToken t = r.state().checkSms(token, "register", r.param("captcha"));
        if (r.state().userByMobile(t.mobile) != null || r.state().findUser(t.mobile) != null) {
            return Replies.fail("该手机号已注册");
        }
        r.state().spendSms(token, "register");
        if (oldPhone != null) {
            r.state().spendSms(oldPhone.token, "find");
        }
        u.mobile = t.mobile;
        return Replies.done("验证成功");
    }

    // ---- invitation ------------------------------------------------------------------------------

    record Invitation(String startTime, String endTime, String activityName, String url) {
    }

    /** The running campaign with the user's own invitation link. */
    static Object invitation(Request r) {
        State.User u = r.requireUser();
        State.Campaign c = r.state().campaign;
        long now = System.currentTimeMillis();
        if (c == null || now < c.startTime) {
            return Replies.fail("暂无邀请活动");
        }
        if (now > c.endTime) {
            return Replies.fail("邀请活动已结束");
        }
        String url = HomeApi.absolute(r, c.url) + "?inviter=" + u.id.replace("-", "");
        return Replies.ok(new Invitation(Replies.ms(c.startTime), Replies.ms(c.endTime), c.activityName, url));
    }
}
