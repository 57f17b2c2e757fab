// A small stand-in for JPush's TagAliasCallback, written from the app's callers, with only the members they call.
package cn.jpush.android.api;

import java.util.Set;

/** Told how setting the push alias went: code 0 is success. */
public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
