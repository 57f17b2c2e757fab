// Stand-in server for the app's API (used by tests and the start command): its in-memory state, seeded
// from seed.json on the class path. The server serialises every request on this object.
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Seed data (places, notice types, industries, projects, notices) plus users, sessions and SMS codes. */
public final class State {
    public static final long DAY = 86_400_000L;
    /** How long an SMS code stays valid. */
    public static final long SMS_VALID = 15 * 60_000L;

    // ---- seed data -------------------------------------------------------------------------------

    public static final class Province {
        public String guid, provinceName, forShort;
        public boolean isValid;
        public List<City> cities = new ArrayList<>();
    }

    public static final class City {
        public String guid, cityName, forShort;
        public transient Province province;
    }

    public static final class NoticeType {
        /** typeCode "1".."13"; tag is the key of the type's group in the assistant's grouped lists. */
        public String typeCode, typeName, tag;
    }

    public static final class HangYe {
        public String guid, hangYeName;
        public List<ZhuanYe> zhuanYe = new ArrayList<>();
    }

    public static final class ZhuanYe {
        /** kind: kancha, sheji, shigong, jianli, huowu or fuwu (the assistant's project tabs). */
        public String guid, zhuanYeName, kind;
        public transient String hangYeGuid;
    }

    /** A project groups the notices published for it; place, industry and parties are the project's. */
    public static final class Project {
        public String guid, name, province, city, hangYe, owner, agent, winner, amount;
        public List<String> zhuanYe = new ArrayList<>();
    }

    public static final class Notice {
        public String guid, ggMingCheng, typeCode, project, content;
        public int daysAgo;
        /** The notice's own specialties where its project spans several; absent: the project's. */
        public List<String> ownZhuanYe;
        /** Filled at load: publication time (now minus daysAgo) and the resolved references. */
        public transient long faBuTime;
        public transient Project proj;
        public transient NoticeType type;
        public transient Province province;
        public transient City city;
        public transient HangYe hangYe;
        public transient List<ZhuanYe> zhuanYe;
    }

    public static final class Campaign {
        public String activityName, url;
        public int startDaysAgo, endDaysAhead;
        public transient long startTime, endTime;
    }

    public static final class AppVersion {
        public String versionNumber, url, content;
    }

    private static final class Seed {
        List<Province> provinces;
        List<NoticeType> noticeTypes;
        List<HangYe> hangYe;
        List<Project> projects;
        List<Notice> notices;
        int vipMonthPrice;
        Campaign campaign;
        AppVersion appVersion;
        List<InquiryApi.XjType> xjTypes;
        List<InquiryApi.XjNotice> xjNotices;
    }

    public final List<Province> provinces;
    public final List<NoticeType> noticeTypes;
    public final List<HangYe> hangYe;
    public final List<Project> projects;
    /** Newest first. */
    public final List<Notice> notices;
    public int vipMonthPrice;
    public final Campaign campaign;
    public AppVersion appVersion;
    /** 询价 notice types and notices (InquiryApi), notices newest first. */
    public final List<InquiryApi.XjType> xjTypes;
    public final List<InquiryApi.XjNotice> xjNotices;

    // ---- accounts --------------------------------------------------------------------------------

    public static final class User {
        /** A UUID with "-" (the app strips them for its push alias). */
        public String id;
        public String username, password, mobile, email;
        /** "1" company (企业业务), "2" person (个人业务); the app also knows "4" (no wallet, no VIP purchase). */
        public String userType = "2";
        public String nickName, gongSiMingCheng, realName;
        /** "1" 男, "2" 女, "3" 保密, or null. */
        public String sex;
        /** Epoch ms, or null. */
        public Long birthday;
        /** Absolute URL, or a path on this server, or null. */
        public String headImg;
        /** End of the membership in epoch ms; 0 = never a member. */
        public long vipUntil;
        public double balance;
        /** When the current password was last confirmed (ProfileApi checkpass), 0 when not; used once. */
        public long passwordCheckedAt;
        /** Coupons (代金券) and transaction records (交易记录, oldest first) of the wallet (MoneyApi). */
        public final List<MoneyApi.Coupon> coupons = new ArrayList<>();
        public final List<MoneyApi.Record> records = new ArrayList<>();
        /** Favourite folders; the first is the default one, made with the user. */
        public final List<Folder> folders = new ArrayList<>();
        /** Followed projects (项目关注), oldest first. */
        public final List<Follow> follows = new ArrayList<>();
        /** Subscriptions (定制器) of the 定制 tab, oldest first. */
        public final List<Subscription> subscriptions = new ArrayList<>();
        /** The 助手 tab's lists (AssistantApi), oldest first: tracked projects, monthly-winner subscriptions,
         *  watched owners and agents, watched competitors. */
        public final List<AssistantApi.Track> tracks = new ArrayList<>();
        public final List<AssistantApi.WinnerSub> winnerSubs = new ArrayList<>();
        public final List<AssistantApi.Watch> watches = new ArrayList<>();
        public final List<AssistantApi.Watch> rivals = new ArrayList<>();

        /** The app's vip code: "0" never a member, "1" membership lapsed, "2" member. */
        public String vip() {
            return vipUntil == 0 ? "0" : vipUntil > System.currentTimeMillis() ? "2" : "1";
        }

        public boolean isVip() {
            return "2".equals(vip());
        }

        public Folder defaultFolder() {
            return folders.get(0);
        }

        /** The favourite holding this notice in any folder, or null. */
        public Favourite favouriteOf(String noticeGuid) {
            for (Folder f : folders) {
                for (Favourite fav : f.items) {
                    if (fav.noticeGuid.equals(noticeGuid)) {
                        return fav;
                    }
                }
            }
            return null;
        }
    }

    public static final class Folder {
        public String guid, name;
        /** Newest first. */
        public final List<Favourite> items = new ArrayList<>();
    }

    public static final class Favourite {
        public String guid, noticeGuid;
        public long time;
    }

    public static final class Follow {
        public String guid, projectGuid, noticeGuid;
        public long time;
    }

    /** A subscription (定制器): comma-separated province guids, city guids ("" = the whole province),
     *  type codes, one industry guid, specialty guids and keywords; "" puts no limit on that part. */
    public static final class Subscription {
        public String guid, mingCheng, keyWords, area, city, types, hangYe, zhuanYe;
    }

    public static final class Session {
        public String authcode, userId, loginType, deviceCode;
        public long since;
    }

    public static final class SmsToken {
        /** purpose: "register" (getMobileCaptcha) or "find" (findMobileCaptcha). */
        public String token, mobile, purpose, code;
        public long sent;
        /** codeUsed: the code was checked once; spent: the checked token was used; stale: superseded. */
        public boolean codeUsed, checked, spent, stale;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final Map<String, SmsToken> smsTokens = new HashMap<>();
    /** Uploaded head images by id (ProfileApi), served back at their URLs. */
    public final Map<String, ProfileApi.Upload> uploads = new HashMap<>();
    /** Orders of the billing stand-in by out_trade_no (MoneyApi); unpaid unless a test pays them. */
    public final Map<String, MoneyApi.Order> orders = new LinkedHashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private State(Seed seed) {
        long now = System.currentTimeMillis();
        provinces = seed.provinces;
        noticeTypes = seed.noticeTypes;
        hangYe = seed.hangYe;
        projects = seed.projects;
        notices = seed.notices;
        vipMonthPrice = seed.vipMonthPrice;
        campaign = seed.campaign;
        appVersion = seed.appVersion;
        xjTypes = seed.xjTypes;
        xjNotices = InquiryApi.resolve(seed.xjTypes, seed.xjNotices, now);
        for (Province p : provinces) {
            for (City c : p.cities) {
                c.province = p;
            }
        }
        for (HangYe h : hangYe) {
            for (ZhuanYe z : h.zhuanYe) {
                z.hangYeGuid = h.guid;
            }
        }
        for (int i = 0; i < notices.size(); i++) {
            Notice n = notices.get(i);
            // a minute apart within a day, so the order is fixed and "within N days" means daysAgo < N
            n.faBuTime = now - n.daysAgo * DAY - (i + 1) * 60_000L;
            n.proj = require(project(n.project), "project " + n.project);
            n.type = require(noticeType(n.typeCode), "type " + n.typeCode);
            n.city = require(city(n.proj.city), "city " + n.proj.city);
            n.province = n.city.province;
            n.hangYe = require(hangYe(n.proj.hangYe), "industry " + n.proj.hangYe);
            n.zhuanYe = new ArrayList<>();
            for (String z : n.ownZhuanYe != null ? n.ownZhuanYe : n.proj.zhuanYe) {
                n.zhuanYe.add(require(zhuanYe(z), "specialty " + z));
            }
        }
        notices.sort(Comparator.comparingLong((Notice n) -> n.faBuTime).reversed());
        campaign.startTime = now - campaign.startDaysAgo * DAY;
        campaign.endTime = now + campaign.endDaysAhead * DAY;
    }

    private static <T> T require(T value, String what) {
        if (value == null) {
            throw new IllegalStateException("seed.json: unknown " + what);
        }
        return value;
    }

    /** A fresh state from seed.json on the class path. */
    public static State fromSeed() {
        try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            Seed seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            return new State(seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // ---- look-ups --------------------------------------------------------------------------------

    public Province province(String guid) {
        for (Province p : provinces) {
            if (p.guid.equals(guid)) {
                return p;
            }
        }
        return null;
    }

    public City city(String guid) {
        for (Province p : provinces) {
            for (City c : p.cities) {
                if (c.guid.equals(guid)) {
                    return c;
                }
            }
        }
        return null;
    }

    public NoticeType noticeType(String code) {
        for (NoticeType t : noticeTypes) {
            if (t.typeCode.equals(code)) {
                return t;
            }
        }
        return null;
    }

    public HangYe hangYe(String guid) {
        for (HangYe h : hangYe) {
            if (h.guid.equals(guid)) {
                return h;
            }
        }
        return null;
    }

    public ZhuanYe zhuanYe(String guid) {
        for (HangYe h : hangYe) {
            for (ZhuanYe z : h.zhuanYe) {
                if (z.guid.equals(guid)) {
                    return z;
                }
            }
        }
        return null;
    }

    public Project project(String guid) {
        for (Project p : projects) {
            if (p.guid.equals(guid)) {
                return p;
            }
        }
        return null;
    }

    public Notice notice(String guid) {
        for (Notice n : notices) {
            if (n.guid.equals(guid)) {
                return n;
            }
        }
        return null;
    }

    /** The project's notices, newest first. */
    public List<Notice> noticesOf(String projectGuid) {
        List<Notice> out = new ArrayList<>();
        for (Notice n : notices) {
            if (n.project.equals(projectGuid)) {
                out.add(n);
            }
        }
        return out;
    }

    // ---- users and sessions ----------------------------------------------------------------------

    public static String newId() {
        return UUID.randomUUID().toString();
    }

    /** A new user (a person, not VIP) with its default favourites folder. */
    public User createUser(String username, String mobile, String password) {
        User u = new User();
        u.id = newId();
        u.username = username;
        u.mobile = mobile;
        u.password = password;
        Folder f = new Folder();
        f.guid = newId();
        f.name = "默认收藏夹";
        u.folders.add(f);
        users.put(u.id, u);
        return u;
    }

    /** The user whose username, mobile or email this is, or null. */
    public User findUser(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (login.equals(u.username) || login.equals(u.mobile) || login.equalsIgnoreCase(u.email == null ? "" : u.email)) {
                return u;
            }
        }
        return null;
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    public User userByAuthcode(String authcode) {
        Session s = authcode == null ? null : sessions.get(authcode);
        return s == null ? null : users.get(s.userId);
    }

    /** Opens a session and returns its fresh authcode. */
    public String openSession(User u, String loginType, String deviceCode) {
        Session s = new Session();
        s.authcode = UUID.randomUUID().toString().replace("-", "");
        s.userId = u.id;
        s.loginType = loginType;
        s.deviceCode = deviceCode;
        s.since = System.currentTimeMillis();
        sessions.put(s.authcode, s);
        return s.authcode;
    }

    /** Ends the session; false when there was none. */
    public boolean closeSession(String authcode) {
        return authcode != null && sessions.remove(authcode) != null;
    }

    // ---- SMS gateway stand-in --------------------------------------------------------------------

    /**
     * Makes a random 6-digit code for the mobile, logs it (the gateway's stand-in) and returns its token.
     * Earlier tokens of the same mobile and purpose become stale.
     */
    public SmsToken sendSms(String mobile, String purpose) {
        for (SmsToken t : smsTokens.values()) {
            if (t.mobile.equals(mobile) && t.purpose.equals(purpose)) {
                t.stale = true;
            }
        }
        SmsToken t = new SmsToken();
        t.token = UUID.randomUUID().toString().replace("-", "");
        t.mobile = mobile;
        t.purpose = purpose;
        t.code = String.format("%06d", random.nextInt(1_000_000));
        t.sent = System.currentTimeMillis();
        smsTokens.put(t.token, t);
        lastSms.put(mobile, t.code);
        System.out.println("SMS to " + mobile + ": " + t.code);
        return t;
    }

    /** The code last sent to this mobile, or null. */
    public String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    /** Checks the code of a token once: a wrong, stale or used code is refused. */
    public SmsToken checkSms(String token, String purpose, String captcha) {
        SmsToken t = token == null ? null : smsTokens.get(token);
        if (t == null || !t.purpose.equals(purpose)) {
            throw new Replies.Refused(Replies.fail("请先获取验证码"));
        }
        if (t.stale || t.codeUsed || t.spent || System.currentTimeMillis() - t.sent > SMS_VALID) {
            throw new Replies.Refused(Replies.fail("验证码已失效，请重新获取"));
        }
        if (captcha == null || !t.code.equals(captcha.trim())) {
            throw new Replies.Refused(Replies.fail("验证码错误"));
        }
        t.codeUsed = true;
        t.checked = true;
        return t;
    }

    /** Uses a token whose code was checked; a token is used once. */
    public SmsToken spendSms(String token, String purpose) {
        SmsToken t = token == null ? null : smsTokens.get(token);
        if (t == null || !t.purpose.equals(purpose) || !t.checked || t.stale || t.spent) {
            throw new Replies.Refused(Replies.fail("请先验证手机号"));
        }
        t.spent = true;
        return t;
    }
}
