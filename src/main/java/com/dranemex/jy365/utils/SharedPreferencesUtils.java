/*
 * Wraps one private preferences file named config, which holds booleans, strings and serializable
 * objects. Every write goes through edit().commit(), so it is written synchronously before the
 * method returns. An object is written with Java object streams, Base64-encoded and stored as a
 * plain string under its key. getObject reverses those steps, so it reads back exactly what
 * saveObject or saveString last put under that key.
 */
package com.dranemex.jy365.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储：布尔值、字符串和可序列化对象
 */
public class SharedPreferencesUtils {

	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	/** 对象序列化后以Base64保存，null则删除 */
	public static void saveObject(Context context, String key, Object object) {
		// A null object removes the key, so a later getObject call returns null.
		if (object == null) {
			getSp(context).edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			oos.close();
			// A failure here is only logged, for example the NotSerializableException from a
			// non-serializable object. Any value stored earlier under the key stays as it was.
			saveString(context, key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Object getObject(Context context, String key) {
		// A missing key returns null, and so does text that fails to decode or deserialize.
		String str = getString(context, key, null);
		if (str == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(str, Base64.DEFAULT)));
			Object object = ois.readObject();
			ois.close();
			return object;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
