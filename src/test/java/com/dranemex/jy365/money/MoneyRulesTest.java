package com.dranemex.jy365.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dranemex.jy365.TestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.State;

/** The billing rules the checkout rests on, through the API as the app calls it. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    static JsonObject post(String path, Map<String, String> params) {
        return JsonParser.parseString(TestSupport.post(path, params)).getAsJsonObject();
    }

    @Test
    public void onlineOrderIsUnpaidAndGrantsNothing() {
        String auth = TestSupport.logIn("13900020001", "secret1").authInfo.authcode;
        JsonObject order = post("center/api/serviceDingDan", Map.of("month", "12", "authcode", auth));
        assertEquals("200", order.get("status").getAsString());
        assertEquals("0", order.getAsJsonObject("data").get("isPay").getAsString());
        // 12 months: 2 of them free
        assertEquals("300.00", order.getAsJsonObject("data").get("money").getAsString());
        assertEquals("330.00", post("center/api/serviceDingDan", Map.of("month", "13", "authcode", auth))
                .getAsJsonObject("data").get("money").getAsString());
        JsonObject recharge = post("center/api/addWalletDingDan", Map.of("money", "20", "authcode", auth));
        assertEquals("0", recharge.getAsJsonObject("data").get("isPay").getAsString());

        JsonObject info = post("center/api/vipInfo", Map.of("authcode", auth)).getAsJsonObject("data");
        assertEquals("0", info.get("vip").getAsString());
        assertEquals("0.00", post("center/api/myWallet", Map.of("authcode", auth)).get("yuE").getAsString());
        assertEquals(0, post("center/api/jyRec", Map.of("pageNo", "1", "pageSize", "20", "authcode", auth))
                .getAsJsonArray("data").size());
    }

    @Test
    public void shortBalanceIsRefusedAndWrongCodeDoesNotPay() {
        String auth = TestSupport.logIn("13900020002", "secret1").authInfo.authcode;
        server.setBalance("13900020002", 89.99);
        JsonObject refused = post("center/api/yuEDingDan", Map.of("month", "3", "authcode", auth));
        assertEquals("-1", refused.get("status").getAsString());
        assertEquals("余额不足，请先充值", refused.get("message").getAsString());
        assertNull(server.lastSmsCode("13900020002"));

        server.setBalance("13900020002", 90);
        JsonObject data = post("center/api/yuEDingDan", Map.of("month", "3", "authcode", auth)).getAsJsonObject("data");
        String code = server.lastSmsCode("13900020002");
        String wrong = code.equals("000000") ? "111111" : "000000";
        JsonObject bad = post("center/api/checkPayCaptcha", Map.of("captcha", wrong, "authcode", auth,
                "findToken", data.get("findToken").getAsString(), "ddGuid", data.get("ddGuid").getAsString()));
        assertEquals("-1", bad.get("status").getAsString());
        State.User u = server.state().findUser("13900020002");
        assertEquals(90.0, u.balance, 0.0);
        assertEquals("0", u.vip());
    }

    @Test
    public void usedCouponIsNotOfferedAgain() {
        String auth = TestSupport.logIn("13900020003", "secret1").authInfo.authcode;
        String guid = server.addCoupon("13900020003", 10, "十元券", 30);
        server.setBalance("13900020003", 100);
        JsonObject data = post("center/api/yuEDingDan", Map.of("month", "1", "yhqGuids", guid, "authcode", auth))
                .getAsJsonObject("data");
        JsonObject paid = post("center/api/checkPayCaptcha", Map.of("captcha", server.lastSmsCode("13900020003"),
                "authcode", auth, "findToken", data.get("findToken").getAsString(),
                "ddGuid", data.get("ddGuid").getAsString()));
        assertEquals("200", paid.get("status").getAsString());
        assertEquals(80.0, server.state().findUser("13900020003").balance, 0.001);

        JsonObject items = post("center/api/serviceItems", Map.of("authcode", auth)).getAsJsonObject("data");
        assertEquals(0, items.getAsJsonArray("usableyhqs").size());
        JsonObject again = post("center/api/serviceDingDan", Map.of("month", "1", "yhqGuids", guid, "authcode", auth));
        assertEquals("代金券不可用", again.get("message").getAsString());
        JsonObject mine = post("center/api/myyhq", Map.of("authcode", auth));
        assertEquals("1", mine.get("useNum").getAsString());
        assertEquals("0", mine.get("nouseNum").getAsString());
        assertFalse(mine.getAsJsonArray("usedList").isEmpty());
    }
}
