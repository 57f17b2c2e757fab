/*
 * Provides Robolectric shadow classes for the tab framework that override no methods, so the real
 * TabActivity, TabHost and TabSpec code runs. A further shadow answers one static sandbox query.
 * The empty classes work only through their @Implements targets.
 */
package com.dranemex.jy365;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabActivity screens (LoginActivity, YhjActivity, UseYhqActivity) run the framework's own tab code under
 * Robolectric, named in src/test/resources/robolectric.properties. Robolectric's default shadows of TabHost,
 * TabSpec and TabActivity keep tabs in a list: no indicator reaches the TabWidget and no tab activity starts.
 * These shadows implement nothing, so the real code runs: the theme's tab indicator (a RelativeLayout under
 * Theme.Light.NoTitleBar) is added to the TabWidget and LocalActivityManager starts each tab's activity.
 */
public final class TabShadows {
    private TabShadows() {
    }

    /**
     * Extends ShadowActivityGroup, so the activity-group behaviour Robolectric already shadows
     * stays in place and nothing is added for TabActivity itself.
     */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Has no shadow base class, so TabSpec gets no shadow behaviour at all.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * Starting a tab's activity asks whether its intent is an SDK-sandbox activity, which needs the system
     * context and package manager Robolectric lacks. An app's own activity is not one.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
