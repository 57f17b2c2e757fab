package com.dranemex.jy365.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.bean.XjGgListBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 询价 list's filters as the app sends them (20000). */
@RunWith(RobolectricTestRunner.class)
public class InquiryRulesTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    static XjGgListBean page(String type, String name, String days) {
        Map<String, String> p = new HashMap<>();
        p.put("pageNo", "1");
        p.put("pageSize", "100");
        p.put("ggType", type);
        p.put("name", name);
        p.put("days", days);
        return new Gson().fromJson(TestSupport.post("mfgg/api/xjggPage", p), XjGgListBean.class);
    }

    @Test
    public void minusOneAndEmptyTypeMeanAll() {
        assertEquals(20, page("-1", "", "").data.size());
        assertEquals(20, page("", "", "").data.size());
        assertEquals(0, page("7", "", "").data.size());
    }

    @Test
    public void typeAndTimeFilter() {
        String[] names = {"询价采购", "询价", "结果公示"};
        for (int t = 0; t < 3; t++) {
            for (XjGgListBean.Data d : page(t + "", "", "").data) {
                assertEquals(names[t], d.ggType);
            }
        }
        // seed: 4 notices within a week, 9 within a month, 20 in all
        assertEquals(4, page("-1", "", "7").data.size());
        assertEquals(9, page("-1", "", "30").data.size());
        assertEquals(2, page("0", "", "7").data.size());
        long weekAgo = System.currentTimeMillis() - 7 * 86_400_000L;
        for (XjGgListBean.Data d : page("", "", "7").data) {
            assertTrue(Long.parseLong(d.faBuTime) >= weekAgo);
        }
        assertEquals(1, page("2", "医用耗材", "30").data.size());
    }
}
