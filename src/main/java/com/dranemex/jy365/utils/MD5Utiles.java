/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits, each byte masked with 0xff
 * and zero-padded to two digits. Any exception gives an empty string.
 */
package com.dranemex.jy365.utils;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5Utiles {

	/** 32位小写MD5 */
	public static String MD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
