/*
 * Converts between Date and String with a new Chinese-locale SimpleDateFormat on every call, and
 * rethrows a parse failure as an unchecked IllegalArgumentException that wraps the ParseException.
 */
package com.dranemex.jy365.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与字符串互转
 */
public class DateUtil {

	public static String DateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static Date StringToDate(String str, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
