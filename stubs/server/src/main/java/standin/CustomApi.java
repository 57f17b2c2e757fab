// Stand-in server for the app's API (used by tests and the start command): the 定制 area: each user's
// subscriptions (定制器) and the seed notices that match them, industries and specialties.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/** Paths of the 定制 tab (url ids 2001-2009). */
public final class CustomApi {
    /** A subscription holds at most this many keywords (the app's keyword screen says the same). */
    static final int MAX_KEYWORDS = 6;

    private CustomApi() {
    }

    static void register(StandInServer s) {
        s.on("mfgg/api/mydz", CustomApi::list);          // 2002, 2009
        s.on("mfgg/api/gzjg", CustomApi::notices);       // 2001
        s.on("mfgg/api/delgzq", CustomApi::delete);      // 2003
        s.on("mfgg/api/gzqview", CustomApi::view);       // 2004
        s.on("mfgg/api/updategzq", CustomApi::update);   // 2005
        s.on("mfgg/api/qhyAndzy", CustomApi::industries); // 2006
        s.on("mfgg/api/qzy", CustomApi::specialties);    // 2007
        s.on("mfgg/api/addgzq", CustomApi::add);         // 2008
    }

    /** A subscription in a list (CustomMangerBean.Data, MyCustomBean.Data, DingZhiBean.Data.DzList). */
    record Dz(String guid, String mingCheng) {
    }

    record Matched(List<Dz> dzList, List<HomeApi.NoticeRow> ggPage) {
    }

    record Hy(String guid, String hangYeName) {
    }

    record Zy(String guid, String zhuanYeName, String hangYeGuid) {
    }

    record HyAndZy(List<Hy> hy, List<Zy> zy) {
    }

    record HangYeRow(String guid, String daLeiGuid, String hangYeName, String isDelete) {
    }

    record ZhuanYeRow(String guid, String hangYeGuid, String zhuanYeName, String isDelete, String hangYe) {
    }

    record ShengRow(String guid, String forShort, String provinceName) {
    }

    record GgRow(String typeCode, String typeName) {
    }

    /** EditCustomBean.Data: the subscription's parts as comma strings plus every list its pickers name. */
    record View(String guid, String mingCheng, String area, String city, String keyWords, String gongGaoLeiXing,
                String hangYeLeiXing, String zhuanYeLeiBie, List<HangYeRow> hangYeList,
                List<ZhuanYeRow> zhuanYeList, List<ShengRow> shengList, List<GgRow> ggList) {
    }

    /** The parts of a comma string, trimmed, blanks and repeats dropped. */
    static List<String> parts(String commaList) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        if (commaList != null) {
            for (String p : commaList.split(",")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return new ArrayList<>(out);
    }

    /**
     * Does the notice belong to the subscription? Its province must be one of the subscription's (cities
     * chosen in that province narrow it to them; none chosen means the whole province), its type one of
     * the types, its industry the industry, one of its specialties one of the specialties, and its name
     * must hold at least one of the keywords. An empty part puts no limit.
     */
    public static boolean matches(State.Subscription s, State.Notice n) {
        List<String> area = parts(s.area);
        if (!area.isEmpty() && !area.contains(n.province.guid)) {
            return false;
        }
        List<String> citiesHere = new ArrayList<>();
        for (String c : parts(s.city)) {
            for (State.City inProvince : n.province.cities) {
                if (inProvince.guid.equals(c)) {
                    citiesHere.add(c);
                }
            }
        }
        if (!citiesHere.isEmpty() && !citiesHere.contains(n.city.guid)) {
            return false;
        }
        List<String> types = parts(s.types);
        if (!types.isEmpty() && !types.contains(n.type.typeCode)) {
            return false;
        }
        if (!parts(s.hangYe).isEmpty() && !parts(s.hangYe).contains(n.hangYe.guid)) {
            return false;
        }
        List<String> zy = parts(s.zhuanYe);
        if (!zy.isEmpty()) {
            boolean any = false;
            for (State.ZhuanYe z : n.zhuanYe) {
                any |= zy.contains(z.guid);
            }
            if (!any) {
                return false;
            }
        }
        List<String> keys = parts(s.keyWords);
        if (keys.isEmpty()) {
            return true;
        }
        String name = n.ggMingCheng.toLowerCase(Locale.ROOT);
        for (String k : keys) {
            if (name.contains(k.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    private static State.Subscription requireOwn(Request r, State.User u) {
        String guid = r.text("guid").isEmpty() ? r.text("gzqGuid") : r.text("guid");
        for (State.Subscription s : u.subscriptions) {
            if (s.guid.equals(guid)) {
                return s;
            }
        }
        throw new Replies.Refused(Replies.fail("定制器不存在"));
    }

    private static List<Dz> rows(State.User u) {
        List<Dz> out = new ArrayList<>();
        for (State.Subscription s : u.subscriptions) {
            out.add(new Dz(s.guid, s.mingCheng));
        }
        return out;
    }

    /** The user's subscriptions, paged; members only (the list of 我的定制 and of the 定制 tab). */
    static Object list(Request r) {
        State.User u = r.requireUser();
        if (!u.isVip()) {
            return Replies.vipRefusal(u);
        }
        return Replies.ok(Replies.page(rows(u), r.intParam("pageNo", 1), r.intParam("pageSize", 15)));
    }

    /** The notices of one subscription that also hold the search keyword, newest first, paged. */
    static Object notices(Request r) {
        State.User u = r.requireUser();
        List<HomeApi.NoticeRow> found = new ArrayList<>();
        if (!r.text("gzqGuid").isEmpty()) {
            State.Subscription s = requireOwn(r, u);
            String keyword = r.text("guanJianZi");
            for (State.Notice n : r.state().notices) {
                if (matches(s, n) && HomeApi.matches(n.ggMingCheng, keyword)) {
                    found.add(HomeApi.row(n));
                }
            }
        }
        List<HomeApi.NoticeRow> page = Replies.page(found, r.intParam("pageNo", 1), r.intParam("pageSize", 15));
        return Replies.ok(new Matched(rows(u), page));
    }

    static Object delete(Request r) {
        State.User u = r.requireUser();
        u.subscriptions.remove(requireOwn(r, u));
        return Replies.done("删除成功");
    }

    static Object view(Request r) {
        State.User u = r.requireUser();
        State.Subscription s = requireOwn(r, u);
        State st = r.state();
        List<HangYeRow> hy = new ArrayList<>();
        List<ZhuanYeRow> zy = new ArrayList<>();
        for (State.HangYe h : st.hangYe) {
            hy.add(new HangYeRow(h.guid, "0", h.hangYeName, "0"));
            for (State.ZhuanYe z : h.zhuanYe) {
                zy.add(new ZhuanYeRow(z.guid, h.guid, z.zhuanYeName, "0", h.hangYeName));
            }
        }
        List<ShengRow> sheng = new ArrayList<>();
        for (State.Province p : st.provinces) {
            sheng.add(new ShengRow(p.guid, p.forShort, p.provinceName));
        }
        List<GgRow> gg = new ArrayList<>();
        for (State.NoticeType t : st.noticeTypes) {
            gg.add(new GgRow(t.typeCode, t.typeName));
        }
        return Replies.ok(new View(s.guid, s.mingCheng, s.area, s.city, s.keyWords, s.types, s.hangYe, s.zhuanYe,
                hy, zy, sheng, gg));
    }

    /** Checks the form of 2005/2008 and writes it into the subscription; a bad part is refused by name. */
    private static void fill(Request r, State.Subscription s) {
        State st = r.state();
        String title = r.text("mingCheng");
        if (title.isEmpty()) {
            throw new Replies.Refused(Replies.fail("请输入定制标题"));
        }
        List<String> keys = parts(r.text("keyWords"));
        if (keys.isEmpty()) {
            throw new Replies.Refused(Replies.fail("请设置关键词"));
        }
        if (keys.size() > MAX_KEYWORDS) {
            throw new Replies.Refused(Replies.fail("关键词最多选择" + MAX_KEYWORDS + "个"));
        }
        List<String> area = parts(r.text("area"));
        if (area.isEmpty()) {
            throw new Replies.Refused(Replies.fail("请设置定制区域"));
        }
        for (String p : area) {
            if (st.province(p) == null) {
                throw new Replies.Refused(Replies.fail("没有该省份"));
            }
        }
        List<String> cities = parts(r.text("city"));
        for (String c : cities) {
            State.City city = st.city(c);
            if (city == null || !area.contains(city.province.guid)) {
                throw new Replies.Refused(Replies.fail("所选城市不在定制区域内"));
            }
        }
        List<String> types = parts(r.text("gongGaoLeiXing"));
        for (String t : types) {
            if (st.noticeType(t) == null) {
                throw new Replies.Refused(Replies.fail("没有该公告类型"));
            }
        }
        if (types.isEmpty()) {
            for (State.NoticeType t : st.noticeTypes) {
                types.add(t.typeCode);
            }
        }
        String hangYe = r.text("hangYeLeiXing");
        if (!hangYe.isEmpty() && st.hangYe(hangYe) == null) {
            throw new Replies.Refused(Replies.fail("没有该行业"));
        }
        List<String> zhuanYe = parts(r.text("zhuanYeLeiBie"));
        for (String z : zhuanYe) {
            State.ZhuanYe found = st.zhuanYe(z);
            if (found == null || (!hangYe.isEmpty() && !found.hangYeGuid.equals(hangYe))) {
                throw new Replies.Refused(Replies.fail("专业类型与行业类型不符"));
            }
        }
        s.mingCheng = title;
        s.keyWords = String.join(",", keys);
        s.area = String.join(",", area);
        s.city = String.join(",", cities);
        s.types = String.join(",", types);
        s.hangYe = hangYe;
        s.zhuanYe = String.join(",", zhuanYe);
    }

    static Object add(Request r) {
        State.User u = r.requireUser();
        State.Subscription s = new State.Subscription();
        fill(r, s);
        s.guid = State.newId();
        u.subscriptions.add(s);
        return Replies.done("添加成功");
    }

    static Object update(Request r) {
        State.User u = r.requireUser();
        State.Subscription s = requireOwn(r, u);
        State.Subscription changed = new State.Subscription();
        fill(r, changed);
        s.mingCheng = changed.mingCheng;
        s.keyWords = changed.keyWords;
        s.area = changed.area;
        s.city = changed.city;
        s.types = changed.types;
        s.hangYe = changed.hangYe;
        s.zhuanYe = changed.zhuanYe;
        return Replies.done("修改成功");
    }

    static Object industries(Request r) {
        List<Hy> hy = new ArrayList<>();
        List<Zy> zy = new ArrayList<>();
        for (State.HangYe h : r.state().hangYe) {
            hy.add(new Hy(h.guid, h.hangYeName));
            for (State.ZhuanYe z : h.zhuanYe) {
                zy.add(new Zy(z.guid, z.zhuanYeName, h.guid));
            }
        }
        return Replies.ok(new HyAndZy(hy, zy));
    }

    static Object specialties(Request r) {
        State.HangYe h = r.state().hangYe(r.text("hangYeId"));
        if (h == null) {
            return Replies.fail("没有该行业");
        }
        List<Zy> zy = new ArrayList<>();
        for (State.ZhuanYe z : h.zhuanYe) {
            zy.add(new Zy(z.guid, z.zhuanYeName, h.guid));
        }
        return Replies.ok(zy);
    }
}
