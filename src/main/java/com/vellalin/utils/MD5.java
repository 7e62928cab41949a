/*
 * Turns a string into the MD5 digest of its UTF-8 bytes, written as 32 lowercase hex digits.
 */
package com.vellalin.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * @return 字符串的MD5值，小写十六进制
	 */
	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking keeps byte -1 as "ff" instead of a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
