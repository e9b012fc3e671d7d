/*
 * Static validators and formatters for input and response strings. isPhone, isPwd, isRealName and
 * isIDNumber throw NullPointerException on null. isEmpty, isEmptyList, isUserName, showTime and
 * caseInt accept null.
 */
package com.eldero.csihelper.util;

import java.util.regex.Pattern;

/**
 * 描述：字符串校验
 */
public class StringUtil {

	/**
	 * 描述：是否为空(null或"")
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 描述：响应内容是否为空(null、""、"null"、"[]")
	 */
	public static boolean isEmptyList(String json) {
		return isEmpty(json) || "null".equals(json) || "[]".equals(json);
	}

	/**
	 * 描述：是否为11位手机号码
	 */
	public static boolean isPhone(String phone) {
		// Needs a 1, then 3–9, then nine digits, 11 in all; e.g. 13900000000 matches and
		// 12900000000 does not.
		return Pattern.matches("^1[3-9]\\d{9}$", phone);
	}

	/**
	 * 描述：密码长度是否在6~16位之间
	 */
	public static boolean isPwd(String pwd) {
		// Counts UTF-16 chars, so each Chinese character counts as one.
		return pwd.length() >= 6 && pwd.length() <= 16;
	}

	/**
	 * 描述：登录名(手机号或用户名)是否可用
	 */
	public static boolean isUserName(String userName) {
		return !isEmpty(userName);
	}

	/**
	 * 描述：姓名是否为2~5个中文
	 */
	public static boolean isRealName(String name) {
		return Pattern.matches("^[\\u4e00-\\u9fa5]{2,5}$", name);
	}

	/**
	 * 描述：年龄是否在0~120之间
	 */
	public static boolean isAge(int age) {
		return age >= 0 && age <= 120;
	}

	/**
	 * 描述：是否为15位或18位身份证号(末位可为X)
	 */
	public static boolean isIDNumber(String id) {
		// Checks only the shape: 15 digits, or 17 digits plus a digit or X/x. No check digit is
		// verified.
		return Pattern.matches("^(\\d{15}|\\d{17}[0-9Xx])$", id);
	}

	/**
	 * 描述：性别编码转换为文字，1为男，0为女
	 */
	public static String getSex(int gender) {
		// Any code other than 1, including unknown ones, gives 女.
		return gender == 1 ? "男" : "女";
	}

	/**
	 * 描述：字符串转换为整数，失败时返回-1
	 */
	public static int caseInt(String str) {
		try {
			// " 12 " parses to 12, while null, "", "1.5" or overflow give -1, which looks the same
			// as a parsed "-1".
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 描述：显示时间，只取日期部分(yyyy-MM-dd)
	 */
	public static String showTime(String createTime) {
		if (isEmpty(createTime)) {
			return "";
		}
		// Keeps the first 10 characters on the assumption that the date leads; shorter strings
		// pass through unchanged.
		return createTime.length() > 10 ? createTime.substring(0, 10) : createTime;
	}
}
