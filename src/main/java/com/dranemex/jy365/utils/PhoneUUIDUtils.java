/*
 * Returns the random UUID stored under DeviceUUID, and creates and saves one on the first call, so
 * later calls get the same value.
 */
package com.dranemex.jy365.utils;

import android.content.Context;

import java.util.UUID;

/**
 * 设备标识：首次生成后保存
 */
public class PhoneUUIDUtils {

	public static String getUUID(Context context) {
		String uuid = SharedPreferencesUtils.getString(context, "DeviceUUID", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			SharedPreferencesUtils.saveString(context, "DeviceUUID", uuid);
		}
		return uuid;
	}
}
