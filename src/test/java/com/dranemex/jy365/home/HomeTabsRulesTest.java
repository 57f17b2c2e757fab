package com.dranemex.jy365.home;

import static com.dranemex.jy365.TestSupport.pick;
import static com.dranemex.jy365.TestSupport.started;
import static com.dranemex.jy365.home.HomeScreens.rows;
import static com.dranemex.jy365.home.HomeScreens.waitRows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioGroup;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.bean.HomeAllBean;
import com.dranemex.jy365.view.XListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Replies;

/** The 首页 notice tabs: a tapped row opens its notice, and failed or refused pages leave the list as it was. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsRulesTest {
    @Before
    public void setUp() {
        TestSupport.freshStart();
    }

    @Test
    public void endTab() {
        TestSupport.logIn("13900250001", TestSupport.PW);
        MainActivity main = HomeScreens.main(new Intent());
        ((RadioGroup) main.findViewById(R.id.fragment_home_rgbody)).getChildAt(11).performClick();
        XListView list = main.findViewById(R.id.fragment_home_end_lvbody);
        TestSupport.waitUntil(() -> rows(list).size() > 0);
        List<HomeAllBean.Data> shown = rows(list);
        TestSupport.replying("mfgg/api/ggPage", Replies.html("<html>502</html>"), () -> TestSupport.pullDown(list));
        TestSupport.replying("mfgg/api/ggPage", Replies.fail("x"), () -> TestSupport.pullDown(list));
        TestSupport.replying("mfgg/api/ggPage", null, () -> TestSupport.loadMore(list));
        assertEquals(shown.size(), rows(list).size());
        pick(list, shown.size() - 1);
        assertEquals(shown.get(shown.size() - 1).guid, started(main, GongGaoXQActivity.class).getStringExtra("GUID"));
    }
}
