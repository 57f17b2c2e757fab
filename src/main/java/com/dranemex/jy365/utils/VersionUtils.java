/*
 * Reads the app's own versionName from its package info and returns an empty string if the lookup
 * throws.
 */
package com.dranemex.jy365.utils;

import android.content.Context;

/**
 * 当前应用版本
 */
public class VersionUtils {

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
