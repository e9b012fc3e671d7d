/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns lowercase hex.
 */
package com.eldero.csihelper.util;

import java.security.MessageDigest;

/**
 * 描述：MD5加密
 */
public class MD5 {

	/**
	 * 描述：获取字符串的MD5值
	 * @param str 明文
	 * @return 32位小写十六进制字符串
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// The 0xff mask stops negative bytes from sign-extending, and %02x pads to two
				// digits, so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every failure is rethrown unchecked; a null str throws NullPointerException, which
			// is wrapped too.
			throw new RuntimeException(e);
		}
	}
}
