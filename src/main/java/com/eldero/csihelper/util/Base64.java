package com.eldero.csihelper.util;

/**
 * 描述：Base64编码
 */
public class Base64 {

	/**
	 * 描述：把字节数组编码为Base64字符串(不换行)
	 * @param data 字节数组
	 * @return String
	 */
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
