/*
 * Drives the wallet, coupon, VIP and checkout screens as a logged-in user, with a separate user
 * per test so that balances, coupons and orders do not mix. Each test logs in and sets up server
 * data through addCoupon, setVip, setBalance or paidOrder. It then builds its first activity with
 * Robolectric and follows each click with open, which builds the next started activity. Checks
 * read both screen text and the server's State objects, so a payment is confirmed on the server
 * side and not only by a toast.
 */
package com.dranemex.jy365.money;

import static com.dranemex.jy365.TestSupport.open;
import static com.dranemex.jy365.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.CashierActivity;
import com.dranemex.jy365.activity.RechargeActivity;
import com.dranemex.jy365.activity.mine.CanUseYhqActivity;
import com.dranemex.jy365.activity.mine.JyjlActivity;
import com.dranemex.jy365.activity.mine.LjhyActivity;
import com.dranemex.jy365.activity.mine.MineQBActivity;
import com.dranemex.jy365.activity.mine.OpenVIPActivity;
import com.dranemex.jy365.activity.mine.SysmActivity;
import com.dranemex.jy365.activity.mine.UseYhqActivity;
import com.dranemex.jy365.activity.mine.WsyyhjActivity;
import com.dranemex.jy365.activity.mine.YgqyhjActivity;
import com.dranemex.jy365.activity.mine.YhjActivity;
import com.dranemex.jy365.activity.mine.YueActivity;
import com.google.gson.JsonParser;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.MoneyApi;
import standin.StandInServer;
import standin.State;

/** Issue 10's jobs, each as a logged-in user would do it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        // A shared server handle for the helper calls; every test logs in its own user rather than
        // resetting state.
        server = TestSupport.server();
    }

    /** A paid online order: the payment provider's confirmation is the test's own call. */
    static String paidOrder(StandInServer server, String path, Map<String, String> params) {
        // The order request is posted directly, not through a screen. The reply's
        // data.out_trade_no names the order that payOrder then marks paid, and a reply without
        // that field throws here.
        String json = TestSupport.post(path, params);
        String no = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data")
                .get("out_trade_no").getAsString();
        server.payOrder(no);
        return no;
    }

    @Test
    public void walletBalanceAndRecords() {
        String auth = TestSupport.logIn("13900010001", "secret1").authInfo.authcode;
        // A paid 100 wallet order gives the balance the screens then show as 100.00元.
        paidOrder(server, "center/api/addWalletDingDan", Map.of("money", "100", "authcode", auth));
        // One coupon, so the wallet shows 1张.
        server.addCoupon("13900010001", 10, "新用户代金券", 30);

        MineQBActivity qb = Robolectric.buildActivity(MineQBActivity.class).setup().get();
        TestSupport.waitUntil(() -> "100.00元".equals(text(qb, R.id.tv_mywallet_yue)));
        assertEquals("1张", text(qb, R.id.tv_mywallet_num));

        qb.findViewById(R.id.relativeLayout1).performClick();
        YueActivity yue = open(qb, YueActivity.class).get();
        assertEquals("100.00元", text(yue, R.id.tv_yue_price));

        yue.findViewById(R.id.jl).performClick();
        JyjlActivity jl = open(yue, JyjlActivity.class).get();
        ListView lv = jl.findViewById(R.id.jyjl_listview);
        TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 1);
        View row = lv.getAdapter().getView(0, null, lv);
        // The paid order appears as one 余额充值 record with a plus sign and two decimals.
        assertEquals("余额充值", ((TextView) row.findViewById(R.id.tv_jyjl_title)).getText().toString());
        assertEquals("+100.00元", ((TextView) row.findViewById(R.id.tv_jyjl_jine)).getText().toString());
    }

    @Test
    public void couponTabs() {
        String auth = TestSupport.logIn("13900010002", "secret1").authInfo.authcode;
        server.addCoupon("13900010002", 10, "十元券", 30);
        server.addCoupon("13900010002", 20, "二十元券", 30);
        // The coupon added with -1 is the one expected under 已过期(1).
        server.addCoupon("13900010002", 5, "过期券", -1);
        String used = server.addCoupon("13900010002", 15, "已用券", 30);
        // Paying a service order with the 15 coupon marks it used, which leaves 2 unused, 1
        // expired and 1 used.
        paidOrder(server, "center/api/serviceDingDan", Map.of("month", "1", "yhqGuids", used, "authcode", auth));

        YhjActivity yhj = Robolectric.buildActivity(YhjActivity.class).setup().get();
        TabWidget tabs = yhj.getTabHost().getTabWidget();
        // The tabs are built once the coupon counts arrive, so the test waits for all three.
        TestSupport.waitUntil(() -> tabs.getChildCount() == 3);
        assertEquals("未使用(2)", ((TextView) tabs.getChildAt(0).findViewById(android.R.id.title)).getText().toString());
        assertEquals("已过期(1)", ((TextView) tabs.getChildAt(1).findViewById(android.R.id.title)).getText().toString());
        assertEquals("已使用(1)", ((TextView) tabs.getChildAt(2).findViewById(android.R.id.title)).getText().toString());
        // Each tab is an activity in the TabHost's local activity manager: tab1 holds the unused
        // list and tab2 the expired one.
        Activity unused = yhj.getLocalActivityManager().getActivity("tab1");
        assertTrue(unused instanceof WsyyhjActivity);
        assertEquals(2, ((ListView) unused.findViewById(R.id.listView1)).getAdapter().getCount());

        tabs.getChildAt(1).performClick();
        Activity expired = yhj.getLocalActivityManager().getActivity("tab2");
        assertTrue(expired instanceof YgqyhjActivity);
        assertEquals(1, ((ListView) expired.findViewById(R.id.listView1)).getAdapter().getCount());

        yhj.findViewById(R.id.jl).performClick();
        // Only the intent started by the jl view is checked; SysmActivity itself is never built.
        assertEquals(SysmActivity.class.getName(),
                shadowOf((Activity) yhj).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipStatusAndMonths() {
        TestSupport.logIn("13900010003", "secret1");
        server.setVip("13900010003", true);
        LjhyActivity ljhy = Robolectric.buildActivity(LjhyActivity.class).setup().get();
        // With VIP set, the top line ends in 到期 once the status has loaded.
        TestSupport.waitUntil(() -> text(ljhy, R.id.tv_knowvip_top_time).endsWith("到期"));
        assertEquals(View.VISIBLE, ljhy.findViewById(R.id.tv_knowvip_top_time).getVisibility());

        ljhy.findViewById(R.id.iv_knowvip_top_button).performClick();
        OpenVIPActivity vip = open(ljhy, OpenVIPActivity.class).get();
        // One month starts at 30.0. Eleven plus clicks reach 12 months at 300.0, which is below 12
        // × 30; one minus goes back to 11 months at 330.0, the full 11 × 30.
        TestSupport.waitUntil(() -> "30.0".equals(text(vip, R.id.tv_openvip_total)));
        for (int i = 0; i < 11; i++) {
            vip.findViewById(R.id.iv_openvip_plus).performClick();
        }
        assertEquals("12", text(vip, R.id.tv_openvip_time));
        assertEquals("300.0", text(vip, R.id.tv_openvip_total));
        vip.findViewById(R.id.iv_openvip_min).performClick();
        assertEquals("11", text(vip, R.id.tv_openvip_time));
        assertEquals("330.0", text(vip, R.id.tv_openvip_total));
    }

    @Test
    public void checkoutWithCouponOnlineThenBalance() {
        TestSupport.logIn("13900010004", "secret1");
        String coupon = server.addCoupon("13900010004", 10, "十元券", 30);
        State.User u = server.state().findUser("13900010004");

        OpenVIPActivity vip = Robolectric.buildActivity(OpenVIPActivity.class).setup().get();
        TestSupport.waitUntil(() -> "30.0".equals(text(vip, R.id.tv_openvip_total)));
        // Two plus clicks make 3 months: 3 × 30.0 = 90.0, shown by the cashier as both total and
        // payable.
        vip.findViewById(R.id.iv_openvip_plus).performClick();
        vip.findViewById(R.id.iv_openvip_plus).performClick();
        vip.findViewById(R.id.bt_openvip_topay).performClick();
        Intent toCashier = shadowOf(vip).getNextStartedActivity();
        ActivityController<CashierActivity> cc = Robolectric.buildActivity(CashierActivity.class, toCashier).setup();
        CashierActivity cashier = cc.get();
        assertEquals("90.0元", text(cashier, R.id.tv_cashier_total));
        assertEquals("90.0元", text(cashier, R.id.tv_cashier_payable));

        // 选代金券
        cashier.findViewById(R.id.rl_cashier_yh).performClick();
        UseYhqActivity use = open(cashier, UseYhqActivity.class).get();
        CanUseYhqActivity can = (CanUseYhqActivity) use.getLocalActivityManager().getActivity("tab1");
        ListView lv = can.findViewById(R.id.listView1);
        // Picks the first coupon and confirms it; the choice reaches the cashier through the
        // static CashierActivity.yh, set to 10.0.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        can.findViewById(R.id.bt_canuseyhq).performClick();
        assertEquals(10.0, CashierActivity.yh, 0.001);
        // The payable text shows the coupon only after the pause and resume: 90.0 − 10.0 = 80.0.
        cc.pause().resume();
        assertEquals("80.0元", text(cashier, R.id.tv_cashier_payable));

        // 在线支付：订单未支付，VIP 不变
        cashier.findViewById(R.id.bt_cashier_pay).performClick();
        TestSupport.waitForToast("支付未完成，订单未支付");
        // The unpaid online order is the first one stored for this user; it carries the 80.00
        // after the coupon, and the user's VIP level stays 0.
        MoneyApi.Order online = server.state().orders.values().stream()
                .filter(o -> o.userId.equals(u.id)).findFirst().get();
        assertFalse(online.paid);
        assertEquals("80.00", online.money.toPlainString());
        assertEquals("0", u.vip());

        // 余额不足
        cashier.findViewById(R.id.rl_cashier_yue).performClick();
        cashier.findViewById(R.id.bt_cashier_pay).performClick();
        TestSupport.waitForToast("余额不足，请先充值");

        // 测试给的余额：短信验证码后支付
        server.setBalance("13900010004", 100);
        cashier.findViewById(R.id.bt_cashier_pay).performClick();
        TestSupport.waitUntil(() -> cashier.findViewById(R.id.ll_cashier_captcha).getVisibility() == View.VISIBLE);
        ((TextView) cashier.findViewById(R.id.et_cashier_captcha)).setText(server.lastSmsCode("13900010004"));
        cashier.findViewById(R.id.bt_cashier_confirm).performClick();
        TestSupport.waitForToast("支付成功");
        assertTrue(cashier.isFinishing());
        // 100 − 80 leaves 20.0, the coupon is used and the VIP level reads 2. vipUntil must lie
        // between 89 and 93 days from now for the 3 months bought, leaving room for month lengths
        // and run time.
        assertEquals(20.0, u.balance, 0.001);
        assertTrue(u.coupons.stream().filter(c -> c.guid.equals(coupon)).findFirst().get().used());
        assertEquals("2", u.vip());
        long in3Months = System.currentTimeMillis() + 89 * State.DAY;
        assertTrue(u.vipUntil > in3Months && u.vipUntil < in3Months + 4 * State.DAY);
        // Only the balance payment adds a record; the unpaid online order adds none.
        assertEquals(1, u.records.size());

        // 用过的代金券不再可选
        OpenVIPActivity again = Robolectric.buildActivity(OpenVIPActivity.class).setup().get();
        TestSupport.waitUntil(() -> "30.0".equals(text(again, R.id.tv_openvip_total)));
        again.findViewById(R.id.bt_openvip_topay).performClick();
        CashierActivity next = open(again, CashierActivity.class).get();
        next.findViewById(R.id.rl_cashier_yh).performClick();
        Activity none = open(next, UseYhqActivity.class).get().getLocalActivityManager().getActivity("tab1");
        assertEquals(0, ((ListView) none.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void rechargeStaysUnpaid() {
        TestSupport.logIn("13900010005", "secret1");
        RechargeActivity r = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        // An empty amount is refused with a toast, with no wait needed.
        r.findViewById(R.id.bt_recharge_submit).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());

        ((TextView) r.findViewById(R.id.et_recharge_money)).setText("50");
        r.findViewById(R.id.bt_recharge_submit).performClick();
        // 50 creates a recharge order for 50.00 that stays unpaid, so the balance is still 0.
        TestSupport.waitForToast("支付未完成，订单未支付");
        State.User u = server.state().findUser("13900010005");
        MoneyApi.Order o = server.state().orders.values().stream()
                .filter(x -> x.userId.equals(u.id)).findFirst().get();
        assertEquals("recharge", o.kind);
        assertEquals("50.00", o.money.toPlainString());
        assertFalse(o.paid);
        assertEquals(0.0, u.balance, 0.0);
    }
}
