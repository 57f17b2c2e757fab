// Stand-in server for the app's API (used by tests and the start command): the wallet: balance, coupons,
// VIP price and status, orders, transaction records, and the billing stand-in that settles orders.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Paths of 我的钱包, 代金券, 会员 and checkout (url ids 4014-4020, 4022, 4023).
 * The billing stand-in: an online order (4015 recharge, 4018 VIP) stays unpaid, since no payment
 * provider can confirm it; a balance payment (4020) is refused while the balance is short, else it
 * sends an SMS code, and 4022 with that code pays it. VIP, balance and paid orders come from nothing
 * else: only a test's own call on StandInServer (setBalance, payOrder, addCoupon, setVip) sets them.
 */
public final class MoneyApi {
    private MoneyApi() {
    }

    static void register(StandInServer s) {
        s.on("center/api/serviceItems", MoneyApi::serviceItems);       // 4014
        s.on("center/api/addWalletDingDan", MoneyApi::rechargeOrder);  // 4015
        s.on("center/api/myWallet", MoneyApi::wallet);                 // 4016
        s.on("center/api/myyhq", MoneyApi::coupons);                   // 4017
        s.on("center/api/serviceDingDan", MoneyApi::onlineOrder);      // 4018
        s.on("center/api/vipInfo", MoneyApi::vipInfo);                 // 4019
        s.on("center/api/yuEDingDan", MoneyApi::balanceOrder);         // 4020
        s.on("center/api/checkPayCaptcha", MoneyApi::checkPayCaptcha); // 4022
        s.on("center/api/jyRec", MoneyApi::records);                   // 4023
    }

    /** A coupon (代金券) of a user: unused until usedTime is set; expired once guoQiTime has passed. */
    public static final class Coupon {
        public String guid, mingCheng, yongTu;
        public double mianZhi;
        public long guoQiTime, usedTime;

        public boolean used() {
            return usedTime > 0;
        }

        public boolean expired() {
            return !used() && guoQiTime <= System.currentTimeMillis();
        }

        public boolean usable() {
            return !used() && !expired();
        }
    }

    /** An order of the billing stand-in. kind "vip" (months, coupons) or "recharge"; payType "online" or "balance". */
    public static final class Order {
        public String outTradeNo, userId, kind, payType, title, description;
        /** The SMS token of a balance payment (4020), checked by 4022. */
        public String smsToken;
        public int months;
        public List<String> coupons = new ArrayList<>();
        public BigDecimal money;
        public boolean paid;
        public long time;
    }

    /** A transaction record (交易记录); jinE "+x" credits the balance, "-x" takes from it, "x" is paid online. */
    public static final class Record {
        public String title, jinE, zhuangTai;
        public long time;
    }

    record YhqRow(String guid, String mianZhi, String mingCheng, String yongTu, String guoQiTime) {
    }

    record ServiceItems(String vipMonthPrice, List<YhqRow> usableyhqs, List<YhqRow> unusableyhqs) {
    }

    record PayOrder(String out_trade_no, String money, String description, String notify_url, String title,
                    String isPay) {
    }

    record Service365(String message, String ddGuid, String findToken, String isPay) {
    }

    record VipInfo(String vip, String daoQiTime) {
    }

    record RecRow(String title, String jinE, String zhiFuSuccessTime, String zhuangTai) {
    }

    static String yuan(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static YhqRow row(Coupon c) {
        return new YhqRow(c.guid, BigDecimal.valueOf(c.mianZhi).stripTrailingZeros().toPlainString(), c.mingCheng,
                c.yongTu, Replies.ms(c.guoQiTime));
    }

    static List<YhqRow> rows(State.User u, int which) {
        List<YhqRow> out = new ArrayList<>();
        for (Coupon c : u.coupons) {
            if (which == 0 ? c.usable() : which == 1 ? c.expired() : c.used()) {
                out.add(row(c));
            }
        }
        return out;
    }

    /** The price of m months: every full 12 months carry 2 months free. */
    static BigDecimal vipTotal(int monthPrice, int months) {
        BigDecimal price = BigDecimal.valueOf(monthPrice);
        return price.multiply(BigDecimal.valueOf(months))
                .subtract(price.multiply(BigDecimal.valueOf(2L * (months / 12))));
    }

    private static void refuseType4(State.User u) {
        if ("4".equals(u.userType)) {
            throw new Replies.Refused(Replies.fail("该账号不能购买服务"));
        }
    }

    private static Order newOrder(Request r, State.User u, String kind, String payType) {
        Order o = new Order();
        o.outTradeNo = "JY" + System.currentTimeMillis() + State.newId().substring(0, 8);
        o.userId = u.id;
        o.kind = kind;
        o.payType = payType;
        o.time = System.currentTimeMillis();
        r.state().orders.put(o.outTradeNo, o);
        return o;
    }

    /** A VIP order from month and yhqGuids (comma-separated, the user's usable coupons): the amount after coupons. */
    private static Order vipOrder(Request r, State.User u, String payType) {
        refuseType4(u);
        int months = r.intParam("month", 0);
        if (months < 1) {
            throw new Replies.Refused(Replies.fail("请选择开通时长"));
        }
        Set<String> guids = new LinkedHashSet<>();
        for (String g : r.text("yhqGuids").split(",")) {
            if (!g.trim().isEmpty()) {
                guids.add(g.trim());
            }
        }
        BigDecimal amount = vipTotal(r.state().vipMonthPrice, months);
        for (String g : guids) {
            Coupon c = coupon(u, g);
            if (c == null || !c.usable()) {
                throw new Replies.Refused(Replies.fail("代金券不可用"));
            }
            amount = amount.subtract(BigDecimal.valueOf(c.mianZhi));
        }
        if (amount.signum() < 0) {
            amount = BigDecimal.ZERO;
        }
        Order o = newOrder(r, u, "vip", payType);
        o.months = months;
        o.coupons.addAll(guids);
        o.money = amount.setScale(2, RoundingMode.HALF_UP);
        o.title = "开通VIP会员";
        o.description = "开通免费公告VIP" + months + "个月";
        return o;
    }

    static Coupon coupon(State.User u, String guid) {
        for (Coupon c : u.coupons) {
            if (c.guid.equals(guid)) {
                return c;
            }
        }
        return null;
    }

    static PayOrder payOrder(Order o) {
        return new PayOrder(o.outTradeNo, yuan(o.money), o.description, null, o.title, o.paid ? "1" : "0");
    }

    static Object serviceItems(Request r) {
        State.User u = r.requireUser();
        return Replies.ok(new ServiceItems(Integer.toString(r.state().vipMonthPrice), rows(u, 0), rows(u, 1)));
    }

    static Object rechargeOrder(Request r) {
        State.User u = r.requireUser();
        refuseType4(u);
        BigDecimal money;
        try {
            money = new BigDecimal(r.text("money"));
        } catch (NumberFormatException e) {
            return Replies.fail("请输入正确的充值金额");
        }
        if (money.signum() <= 0) {
            return Replies.fail("请输入正确的充值金额");
        }
        Order o = newOrder(r, u, "recharge", "online");
        o.money = money.setScale(2, RoundingMode.HALF_UP);
        o.title = "余额充值";
        o.description = "余额充值" + yuan(o.money) + "元";
        return Replies.ok(payOrder(o));
    }

    static Object wallet(Request r) {
        State.User u = r.requireUser();
        return Replies.done("成功").with("yuE", yuan(BigDecimal.valueOf(u.balance)))
                .with("yhqNum", Integer.toString(rows(u, 0).size()));
    }

    static Object coupons(Request r) {
        State.User u = r.requireUser();
        List<YhqRow> unused = rows(u, 0);
        List<YhqRow> expired = rows(u, 1);
        List<YhqRow> used = rows(u, 2);
        return Replies.done("成功")
                .with("useNum", Integer.toString(used.size()))
                .with("nouseNum", Integer.toString(unused.size()))
                .with("guoqiNum", Integer.toString(expired.size()))
                .with("usedList", used).with("nouseList", unused).with("guoQiList", expired);
    }

    /** The online payment: the order is made and stays unpaid (no provider confirms it here). */
    static Object onlineOrder(Request r) {
        State.User u = r.requireUser();
        return Replies.ok(payOrder(vipOrder(r, u, "online")));
    }

    static Object vipInfo(Request r) {
        State.User u = r.requireUser();
        return Replies.ok(new VipInfo(u.vip(), Long.toString(u.vipUntil)));
    }

    /** The balance payment, step 1: refused while the balance is short; else an SMS code to the user's mobile. */
    static Object balanceOrder(Request r) {
        State.User u = r.requireUser();
        if (u.mobile == null || u.mobile.isEmpty()) {
            return Replies.fail("没有绑定的手机号");
        }
        Order o = vipOrder(r, u, "balance");
        if (BigDecimal.valueOf(u.balance).compareTo(o.money) < 0) {
            r.state().orders.remove(o.outTradeNo);
            return Replies.fail("余额不足，请先充值");
        }
        State.SmsToken t = r.state().sendSms(u.mobile, "pay");
        o.smsToken = t.token;
        String masked = u.mobile.length() == 11 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : u.mobile;
        return Replies.ok(new Service365("验证码已发送至" + masked, o.outTradeNo, t.token, "0"));
    }

    /** The balance payment, step 2: the right code pays the order from the balance. */
    static Object checkPayCaptcha(Request r) {
        State.User u = r.requireUser();
        Order o = r.state().orders.get(r.text("ddGuid"));
        if (o == null || !o.userId.equals(u.id) || !"balance".equals(o.payType)) {
            return Replies.fail("订单不存在");
        }
        if (o.paid) {
            return Replies.fail("订单已支付");
        }
        if (!r.text("findToken").equals(o.smsToken)) {
            return Replies.fail("请先获取验证码");
        }
        r.state().checkSms(o.smsToken, "pay", r.param("captcha"));
        if (BigDecimal.valueOf(u.balance).compareTo(o.money) < 0) {
            return Replies.fail("余额不足，请先充值");
        }
        for (String g : o.coupons) {
            Coupon c = coupon(u, g);
            if (c == null || !c.usable()) {
                return Replies.fail("代金券不可用");
            }
        }
        settle(r.state(), o);
        return Replies.done("支付成功");
    }

    static Object records(Request r) {
        State.User u = r.requireUser();
        List<RecRow> rows = new ArrayList<>();
        for (Record rec : u.records) {
            rows.add(new RecRow(rec.title, rec.jinE, Replies.ms(rec.time), rec.zhuangTai));
        }
        Collections.reverse(rows);
        return Replies.ok(Replies.page(rows, r.intParam("pageNo", 1), r.intParam("pageSize", 20)));
    }

    /**
     * Pays an order: a recharge credits the balance; a VIP order takes a balance payment from the
     * balance, uses its coupons and runs VIP on by its months (from the expiry while still a member).
     * Called by 4022 and by the test control StandInServer.payOrder only.
     */
    static void settle(State state, Order o) {
        State.User u = state.users.get(o.userId);
        long now = System.currentTimeMillis();
        o.paid = true;
        Record rec = new Record();
        rec.time = now;
        rec.zhuangTai = "支付成功";
        if ("recharge".equals(o.kind)) {
            u.balance = BigDecimal.valueOf(u.balance).add(o.money).doubleValue();
            rec.title = "余额充值";
            rec.jinE = "+" + yuan(o.money);
        } else {
            if ("balance".equals(o.payType)) {
                u.balance = BigDecimal.valueOf(u.balance).subtract(o.money).doubleValue();
            }
            for (String g : o.coupons) {
                coupon(u, g).usedTime = now;
            }
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Math.max(now, u.vipUntil));
            c.add(Calendar.MONTH, o.months);
            u.vipUntil = c.getTimeInMillis();
            rec.title = o.description;
            rec.jinE = ("balance".equals(o.payType) ? "-" : "") + yuan(o.money);
        }
        u.records.add(rec);
    }
}
