// Stand-in server for the app's API (used by tests and the start command): the 首页 area: version check and
// the update package, provinces and cities, notice types, the notice list, notice detail, collect and follow.
package standin;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Paths of the start screen and the 首页 tab (url ids 1, 1006-1012, 1900) and the update download. */
public final class HomeApi {
    private HomeApi() {
    }

    static void register(StandInServer s) {
        s.on("app/api/version", HomeApi::version);               // 1
        s.on("mfgg/api/getProvinceList", HomeApi::provinces);    // 1006
        s.on("mfgg/api/getCityByShengId", HomeApi::cities);      // 1007
        s.on("mfgg/api/ggPage", HomeApi::ggPage);                // 1008
        s.on("mfgg/api/getGGTypeList", HomeApi::types);          // 1009
        s.on("mfgg/api/getShengShiId", HomeApi::shengShiId);     // 1900
        s.on("mfgg/api/ggdetail", HomeApi::detail);              // 1010
        s.on("mfgg/api/shouCang", HomeApi::collect);             // 1011
        s.on("mfgg/api/guanzhu", HomeApi::follow);               // 1012
        s.on("mfgg/ggView", HomeApi::view);                      // the page a detail's url points at
        s.on("app/download/jy365.apk", HomeApi::download);      // the url that the version reply gives
    }

    record VersionData(String url, String versionNumber, String content) {
    }

    record ProvinceRow(String guid, String provinceName, String forShort, boolean isValid) {
    }

    record CityRow(String guid, String cityName, String forShort) {
    }

    record TypeRow(String typeCode, String typeName) {
    }

    record Ids(String shengId, String shiId) {
    }

    /** A notice in a list (HomeAllBean.Data). */
    public record NoticeRow(String guid, String ggMingCheng, String ggType, String faBuTime, String ggProvince,
                            String ggCity, String hangYe, String[] zhuanYeList, String ggArea) {
    }

    record Detail(String guid, String ggName, String ggTypeName, String url, String content) {
    }

    /** The list row of a notice, as 1008 sends it (other areas reuse it). */
    public static NoticeRow row(State.Notice n) {
        String[] zy = new String[n.zhuanYe.size()];
        for (int i = 0; i < zy.length; i++) {
            zy[i] = n.zhuanYe.get(i).zhuanYeName;
        }
        return new NoticeRow(n.guid, n.ggMingCheng, n.type.typeName, Replies.ms(n.faBuTime),
                n.province.provinceName, n.city.cityName, n.hangYe.hangYeName, zy,
                n.province.provinceName + n.city.cityName);
    }

    /** An absolute URL for a path on this server (an absolute URL stays as it is). */
    public static String absolute(Request r, String url) {
        return url == null || url.matches("^[a-zA-Z]+://.*") ? url : r.domain() + url.replaceFirst("^/+", "");
    }

    static Object version(Request r) {
        State.AppVersion v = r.state().appVersion;
        return Replies.ok(new VersionData(absolute(r, v.url), v.versionNumber, v.content));
    }

    /** The package file that the jy365.apk setting names (the start command and the tests name the app's own). */
    static Object download(Request r) throws IOException {
        String file = System.getProperty("jy365.apk");
        if (file == null) {
            throw new FileNotFoundException("the jy365.apk setting names no package file");
        }
        return new Replies.Raw("application/vnd.android.package-archive", Files.readAllBytes(Path.of(file)));
    }

    static Object provinces(Request r) {
        List<ProvinceRow> rows = new ArrayList<>();
        for (State.Province p : r.state().provinces) {
            rows.add(new ProvinceRow(p.guid, p.provinceName, p.forShort, p.isValid));
        }
        return Replies.ok(rows);
    }

    static Object cities(Request r) {
        State.Province p = r.state().province(r.text("shengId"));
        if (p == null) {
            return Replies.fail("没有该省份");
        }
        List<CityRow> rows = new ArrayList<>();
        for (State.City c : p.cities) {
            rows.add(new CityRow(c.guid, c.cityName, c.forShort));
        }
        return Replies.ok(rows);
    }

    static Object types(Request r) {
        List<TypeRow> rows = new ArrayList<>();
        for (State.NoticeType t : r.state().noticeTypes) {
            rows.add(new TypeRow(t.typeCode, t.typeName));
        }
        return Replies.ok(rows);
    }

    /** Does the keyword (words separated by blanks, all needed) occur in the text? */
    public static boolean matches(String text, String keyword) {
        for (String word : keyword.trim().split("\\s+")) {
            if (!word.isEmpty() && !text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    static Object ggPage(Request r) {
        String type = r.text("ggType");
        String province = r.text("ggProvince");
        String city = r.text("ggCity");
        String keyword = r.text("guanJianZi");
        int days = r.intParam("days", 0);
        long since = days > 0 ? System.currentTimeMillis() - days * State.DAY : Long.MIN_VALUE;
        List<NoticeRow> rows = new ArrayList<>();
        for (State.Notice n : r.state().notices) {
            if ((type.isEmpty() || type.equals("0") || type.equals(n.typeCode))
                    && (province.isEmpty() || province.equals(n.province.guid))
                    && (city.isEmpty() || city.equals(n.city.guid))
                    && matches(n.ggMingCheng, keyword)
                    && n.faBuTime >= since) {
                rows.add(row(n));
            }
        }
        return Replies.ok(Replies.page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 15)));
    }

    /** A place name matches with or without its suffix (广东省 / 广东, 深圳市 / 深圳). */
    private static boolean sameName(String asked, String name, String forShort) {
        if (asked.isEmpty()) {
            return false;
        }
        String bare = asked.replaceFirst("(省|市|自治区|特别行政区|地区)$", "");
        return asked.equals(name) || asked.equals(forShort) || bare.equals(forShort)
                || bare.equals(name.replaceFirst("(省|市|自治区|特别行政区|地区)$", ""));
    }

    static Object shengShiId(Request r) {
        String sheng = r.text("sheng");
        String shi = r.text("shi");
        for (State.Province p : r.state().provinces) {
            boolean provinceMatches = sameName(sheng, p.provinceName, p.forShort);
            if (!provinceMatches && !sheng.isEmpty()) {
                continue;
            }
            for (State.City c : p.cities) {
                if (sameName(shi, c.cityName, c.forShort)) {
                    return Replies.ok(new Ids(p.guid, c.guid));
                }
            }
            if (provinceMatches) {
                return Replies.ok(new Ids(p.guid, ""));
            }
        }
        return Replies.fail("未找到该地区");
    }

    private static State.Notice requireNotice(Request r) {
        State.Notice n = r.state().notice(r.text("guid"));
        if (n == null) {
            throw new Replies.Refused(Replies.fail("公告不存在"));
        }
        return n;
    }

    /** The notice's text as an HTML fragment: title, parties, date, body. */
    public static String html(State.Notice n) {
        StringBuilder b = new StringBuilder();
        b.append("<h3>").append(escape(n.ggMingCheng)).append("</h3>");
        b.append("<p>公告类型：").append(escape(n.type.typeName)).append("</p>");
        b.append("<p>项目名称：").append(escape(n.proj.name)).append("</p>");
        b.append("<p>所在地区：").append(escape(n.province.provinceName + n.city.cityName)).append("</p>");
        b.append("<p>招标人：").append(escape(n.proj.owner)).append("</p>");
        b.append("<p>代理机构：").append(escape(n.proj.agent)).append("</p>");
        b.append("<p>发布时间：").append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(n.faBuTime))).append("</p>");
        b.append("<p>").append(escape(n.content)).append("</p>");
        return b.toString();
    }

    static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Object detail(Request r) {
        r.requireUser();
        State.Notice n = requireNotice(r);
        String url = r.domain() + "mfgg/ggView?guid=" + n.guid;
        return Replies.ok(new Detail(n.guid, n.ggMingCheng, n.type.typeName, url, html(n)));
    }

    static Object view(Request r) {
        State.Notice n = requireNotice(r);
        return Replies.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(n.ggMingCheng)
                + "</title></head><body>" + html(n) + "</body></html>");
    }

    static Object collect(Request r) {
        State.User u = r.requireUser();
        State.Notice n = requireNotice(r);
        if (u.favouriteOf(n.guid) != null) {
            return Replies.fail("已收藏");
        }
        State.Favourite f = new State.Favourite();
        f.guid = State.newId();
        f.noticeGuid = n.guid;
        f.time = System.currentTimeMillis();
        u.defaultFolder().items.add(0, f);
        return Replies.done("收藏成功");
    }

    static Object follow(Request r) {
        State.User u = r.requireUser();
        State.Notice n = requireNotice(r);
        for (State.Follow f : u.follows) {
            if (f.projectGuid.equals(n.project)) {
                return Replies.fail("已关注");
            }
        }
        State.Follow f = new State.Follow();
        f.guid = State.newId();
        f.projectGuid = n.project;
        f.noticeGuid = n.guid;
        f.time = System.currentTimeMillis();
        u.follows.add(f);
        return Replies.done("关注成功");
    }
}
