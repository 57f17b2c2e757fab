// Stand-in server for the app's API (used by tests and the start command): the 询价 (price-inquiry)
// notices of FirstActivity's right half: the paged list, its types, and the page a notice's url shows.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** Paths of the 询价 notices (url ids 20000, 20001) and the notice page they link to. No login. */
public final class InquiryApi {
    private InquiryApi() {
    }

    static void register(StandInServer s) {
        s.on("mfgg/api/xjggPage", InquiryApi::page);            // 20000
        s.on("mfgg/api/getXJGGTypeList", InquiryApi::types);    // 20001
        s.on("mfgg/xjggView", InquiryApi::view);                // the page a row's url points at
    }

    /** A 询价 notice type: typeCode "0" 询价采购, "1" 询价, "2" 结果公示; typeShort is the list's tag. */
    public static final class XjType {
        public String typeCode, typeName, typeShort;
    }

    /** A 询价 notice of the seed; daysAgo = days before the server starts. */
    public static final class XjNotice {
        public String guid, name, typeCode, content;
        public int daysAgo;
        /** Filled at load: publication time (now minus daysAgo) and the type. */
        public transient long faBuTime;
        public transient XjType type;
    }

    /** A row of the list (XjGgListBean.Data). */
    record Row(String name, String ggType, String ggTypeShort, String faBuTime, String url) {
    }

    /** Resolves the seed's notices against its types and sorts them newest first. */
    static List<XjNotice> resolve(List<XjType> types, List<XjNotice> notices, long now) {
        List<XjNotice> out = new ArrayList<>(notices);
        for (int i = 0; i < out.size(); i++) {
            XjNotice n = out.get(i);
            for (XjType t : types) {
                if (t.typeCode.equals(n.typeCode)) {
                    n.type = t;
                }
            }
            if (n.type == null) {
                throw new IllegalStateException("seed.json: unknown 询价 type " + n.typeCode);
            }
            // a minute apart within a day, so the order is fixed and "within N days" means daysAgo < N
            n.faBuTime = now - n.daysAgo * State.DAY - (i + 1) * 60_000L;
        }
        out.sort(Comparator.comparingLong((XjNotice n) -> n.faBuTime).reversed());
        return out;
    }

    /** ggType "-1" or "" is every type; name is a keyword of the notice's name; days > 0 limits the age. */
    static Object page(Request r) {
        String type = r.text("ggType");
        String name = r.text("name");
        int days = r.intParam("days", 0);
        long since = days > 0 ? System.currentTimeMillis() - days * State.DAY : Long.MIN_VALUE;
        List<Row> rows = new ArrayList<>();
        for (XjNotice n : r.state().xjNotices) {
            if ((type.isEmpty() || type.equals("-1") || type.equals(n.typeCode))
                    && HomeApi.matches(n.name, name)
                    && n.faBuTime >= since) {
                rows.add(new Row(n.name, n.type.typeName, n.type.typeShort, Replies.ms(n.faBuTime),
                        r.domain() + "mfgg/xjggView?guid=" + n.guid));
            }
        }
        return Replies.ok(Replies.page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 15)));
    }

    static Object types(Request r) {
        List<HomeApi.TypeRow> rows = new ArrayList<>();
        for (XjType t : r.state().xjTypes) {
            rows.add(new HomeApi.TypeRow(t.typeCode, t.typeName));
        }
        return Replies.ok(rows);
    }

    static Object view(Request r) {
        XjNotice found = null;
        for (XjNotice n : r.state().xjNotices) {
            if (n.guid.equals(r.text("guid"))) {
                found = n;
            }
        }
        if (found == null) {
            return Replies.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>公告不存在</body></html>");
        }
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(found.faBuTime));
        return Replies.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + HomeApi.escape(found.name)
                + "</title></head><body><h3>" + HomeApi.escape(found.name) + "</h3><p>公告类型："
                + HomeApi.escape(found.type.typeName) + "</p><p>发布时间：" + date + "</p><p>"
                + HomeApi.escape(found.content) + "</p></body></html>");
    }
}
