package com.dranemex.jy365.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dranemex.jy365.R;
import com.dranemex.jy365.TestSupport;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.bean.HomeAllBean;
import com.dranemex.jy365.fragment.HomeFragment;
import com.dranemex.jy365.utils.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.State;

/** What the 首页 tests share: opening MainActivity, reading a notice list, finding texts in dialogs. */
final class HomeScreens {
    private HomeScreens() {
    }

    /** A fresh app start: the server up, no dialog or city event left over from an earlier test. */
    static void freshStart() {
        TestSupport.server();
        DialogUtil.mManagerDialog = null;
        EventBus.getDefault().removeAllStickyEvents();
    }

    static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The list's own adapter (XListView wraps it with its header and footer). */
    static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a;
    }

    @SuppressWarnings("unchecked")
    static List<HomeAllBean.Data> rows(ListView list) {
        ListAdapter a = adapter(list);
        List<HomeAllBean.Data> rows = new ArrayList<HomeAllBean.Data>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            rows.add((HomeAllBean.Data) a.getItem(i));
        }
        return rows;
    }

    /** Waits until the list shows n rows. */
    static List<HomeAllBean.Data> waitRows(ListView list, int n) {
        TestSupport.waitUntil(() -> rows(list).size() == n);
        return rows(list);
    }

    /** A row view as the list shows it (its click opens the notice). */
    static View row(ListView list, int position) {
        return adapter(list).getView(position, null, list);
    }

    /** The list's footer ("查看更多"); a tap loads the next page. */
    static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Taps the footer and waits until the page has come (the footer shows "查看更多" again). */
    static void loadMore(ListView list) {
        footer(list).performClick();
        TestSupport.waitUntil(() -> findText(footer(list), "查看更多") != null);
    }

    /** The server's notices that match, newest first as the server lists them. */
    static List<State.Notice> notices(Predicate<State.Notice> p) {
        List<State.Notice> out = new ArrayList<State.Notice>();
        for (State.Notice n : TestSupport.server().state().notices) {
            if (p.test(n)) {
                out.add(n);
            }
        }
        return out;
    }

    static <T extends Fragment> T page(FragmentActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(p)) {
                        return type.cast(p);
                    }
                }
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Opens the notice detail's "more" menu and taps the item. */
    static void menu(Activity detail, int item) {
        detail.findViewById(R.id.gonggao_xq_ll_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick();
    }

    /** The first visible view under root whose text is the given one, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The latest dialog if it is showing and shows the text, else null. */
    static Dialog dialogShowing(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && findText(d.getWindow().getDecorView(), text) != null ? d : null;
    }
}
