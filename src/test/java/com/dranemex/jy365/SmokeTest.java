package com.dranemex.jy365;

import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    static Object reply;
    static class Cb extends ContextWrapper implements INetWorkCallBack {
        Cb() { super(RuntimeEnvironment.getApplication()); }
        public void onNetWorkResponse(int id, Object o) { reply = o == null ? "NULL" : o; }
    }
    @Test
    public void provinces() {
        TestSupport.server();
        HashMap<String, String> map = new HashMap<>();
        map.put("", "");
        new NetWorkTask(new Cb(), 1006).execute(1006, map, 1);
        TestSupport.waitUntil(() -> reply != null);
        System.out.println("REPLY " + reply);
        assertTrue(reply.toString().contains("广东"));
    }
}
