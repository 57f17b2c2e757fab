/*
 * Starts activities by class, copying an optional Bundle into the Intent's extras. The
 * two-argument form delegates with a null bundle. The for-result form needs an Activity, so the
 * answer comes back to its onActivityResult under the given requestCode.
 */
package com.dranemex.jy365.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转
 */
public class ActivityTools {

	public static void goNextActivity(Context context, Class<?> cls) {
		goNextActivity(context, cls, null);
	}

	public static void goNextActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static void goNextActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
