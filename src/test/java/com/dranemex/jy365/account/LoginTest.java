package com.dranemex.jy365.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.GRYWActivity;
import com.dranemex.jy365.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void explore() {
        TestSupport.server().addUser("13900000101", "13900000101", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("IND " + login.getTabWidget().getChildAt(0).getClass());
        GRYWActivity gr = (GRYWActivity) login.getLocalActivityManager().getActivity("tab1");
        ((EditText) gr.findViewById(R.id.edit_user_gr)).setText("13900000101");
        ((EditText) gr.findViewById(R.id.edit_pwd_gr)).setText("secret1");
        gr.findViewById(R.id.login_button).performClick();
        TestSupport.waitForToast("登录成功");
        System.out.println("FIN " + gr.isFinishing() + " " + login.isFinishing());
    }
}
