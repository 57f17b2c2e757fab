// A small stand-in for xUtils' LogUtils, written from the app's callers, with only the members they call.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    private LogUtils() {
    }

    /** Logs at error level, tagged with the calling class's simple name. */
    public static void e(String msg) {
        String caller = new Throwable().getStackTrace()[1].getClassName();
        // The tag is the bare class name; xUtils also adds the calling method and line number.
        Log.e(caller.substring(caller.lastIndexOf('.') + 1), String.valueOf(msg));
    }
}
