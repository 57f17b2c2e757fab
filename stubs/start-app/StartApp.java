// The start command's runner (stubs/start): starts the stand-in server, opens the app under Robolectric from the
// manifest's launcher activity, prints what its screen shows, follows the left half to MainActivity and prints the
// 首页 tab's notices. Its name matches none of surefire's test patterns, so the normal test run leaves it out.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final PrintStream out = System.out;
    private final PrintStream err = System.err;

    @Test
    public void start() throws Exception {
        out.println("stand-in server: " + TestSupport.server().domain());
        // the app's own System.out and System.err chatter stays off the screen (a failure still ends the run)
        System.setOut(new PrintStream(OutputStream.nullOutputStream(), true, "UTF-8"));
        System.setErr(System.out);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity first = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            TestSupport.waitUntil(() -> true);
            out.println("== " + first.getClass().getSimpleName());
            print(first.getWindow().getDecorView(), "  ");

            first.findViewById(R.id.first_ll_left).performClick();
            Intent next = shadowOf(first).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            ListView list = main.findViewById(R.id.fragment_home_all_lvbody);
            TestSupport.waitUntil(() -> rows(list) > 0);
            out.println("== " + main.getClass().getSimpleName());
            print(main.findViewById(R.id.activity_main_rgbody), "  tab: ");
            out.println("  city: " + ((TextView) main.findViewById(R.id.tv_home_address)).getText());
            out.println("  首页 · 全部: " + rows(list) + " notices");
            ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                View row = rows.getView(i, null, list);
                out.println("  " + text(row, R.id.tv_ggMingCheng) + " | " + text(row, R.id.tv_ggType) + " | "
                        + text(row, R.id.tv_ggcity) + " | " + text(row, R.id.tv_faBuTime));
            }
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }

    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : 0;
    }

    private static String text(View row, int id) {
        return String.valueOf(((TextView) row.findViewById(id)).getText());
    }

    /** Prints the texts of the visible TextViews (buttons included) under the view, in tree order. */
    private void print(View v, String prefix) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.println(prefix + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup && !(v instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), prefix);
            }
        }
    }
}
