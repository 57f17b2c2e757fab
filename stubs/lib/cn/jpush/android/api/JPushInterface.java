// A small stand-in for JPush's JPushInterface, written from the app's callers, with only the members they call.
package cn.jpush.android.api;

import android.content.Context;

/** The push service. There is no push server here: setting an alias succeeds at once. */
public class JPushInterface {

    private JPushInterface() {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        // Calls back before returning, on the caller's thread; JPush reports later, once its
        // server has replied.
        callback.gotResult(0, alias, null);
    }
}
