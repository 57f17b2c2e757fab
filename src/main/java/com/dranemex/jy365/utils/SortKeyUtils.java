/*
 * Builds a string to sign by copying the map into a TreeMap, so the keys come in natural String
 * order. For example, {b=2, a=1} gives a=1&b=2, and an empty map gives "".
 */
package com.dranemex.jy365.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 签名串：参数按键名排序后拼成 key=value&key=value
 */
public class SortKeyUtils {

	public static String getSign(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(map).entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return sb.toString();
	}
}
