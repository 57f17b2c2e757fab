/*
 * Converts millisecond strings and yyyyMM strings to and from date text. A new SimpleDateFormat is
 * built on each call and uses the device's default time zone.
 */
package com.dranemex.jy365.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/**
	 * Holds the value returned by the latest getCurrentTimeMill call.
	 */
	public static long time;
	
	public static long getCurrentTimeMill(){
		time = System.currentTimeMillis();
		return time;
	}
	
	/**
	 * Null or non-numeric input gives 0.
	 */
	public static long str2Long(String s) {
		long time = 0;
		try {
			time = Long.parseLong(s);
		} catch (Exception e) {

		}
		return time;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String long2string(String str) {
		// Unparsable input stays 0, the epoch. In the default zone that reads 1970-01-01, or
		// 1969-12-31 west of UTC.
		long strL = 0;
		try {
			strL = Long.parseLong(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(new Date(strL));
	}

	@SuppressLint("SimpleDateFormat")
	public static String getLastUpdateTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// DateFormat.format accepts the boxed long as a Number.
		return sdf.format(System.currentTimeMillis());
	}

	@SuppressLint("SimpleDateFormat")
	public static long str2time(String s){

		// Expects six digits, the year followed by the month. Anything else returns 0, as
		// str2Long does.
		DateFormat format1 = new SimpleDateFormat("yyyyMM");
		Date date=null;
		try {
				date = format1.parse(s);
		}catch (Exception e){

		}

		return date == null ? 0 : date.getTime();
	}
	@SuppressLint("SimpleDateFormat")
	public static String long2monthStr(String str) {
		long strL = 0;
		try {
			strL = Long.parseLong(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Same fallback as long2string: an unparsable string formats the epoch month.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
		return sdf.format(new Date(strL));
	}

}
