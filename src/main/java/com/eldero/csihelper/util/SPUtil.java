/*
 * Static facade over SharedPreferences files chosen by name, using a Context stored by init; any
 * other call before init throws NullPointerException. Writes use commit, so they are synchronous.
 * get picks the getter by the default's type: a Boolean default reads a boolean, and anything else
 * is cast to String.
 */
package com.eldero.csihelper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：SharedPreferences存取，按文件名区分
 */
public class SPUtil {

	private static Context mContext;

	/**
	 * 描述：初始化，使用前必须调用
	 */
	public static void init(Context context) {
		// Keeping the application context stops this static field from holding an activity.
		mContext = context.getApplicationContext();
	}

	private static SharedPreferences getSP(String file) {
		return mContext.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * 描述：读取值，类型由默认值决定(Boolean/String)
	 * @param file 文件名
	 * @param key 键
	 * @param def 默认值
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(String file, String key, T def) {
		SharedPreferences sp = getSP(file);
		if (def instanceof Boolean) {
			return (T) (Boolean) sp.getBoolean(key, (Boolean) def);
		}
		// A default that is neither Boolean nor String, e.g. an Integer, throws ClassCastException
		// here; a null default reads as a String.
		return (T) sp.getString(key, (String) def);
	}

	/**
	 * 描述：保存值(Boolean，其他按字符串保存)
	 */
	public static void put(String file, String key, Object value) {
		SharedPreferences.Editor editor = getSP(file).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Other values are stored through toString, e.g. 5 becomes "5", so read them back with
			// a String default; a null value throws NullPointerException.
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	public static long getLong(String file, String key, long def) {
		return getSP(file).getLong(key, def);
	}

	public static void putLong(String file, String key, long value) {
		getSP(file).edit().putLong(key, value).commit();
	}

	/**
	 * 描述：清空整个文件
	 */
	public static void clear(String file) {
		getSP(file).edit().clear().commit();
	}

	/**
	 * 描述：删除一个键
	 */
	public static void clear(String file, String key) {
		getSP(file).edit().remove(key).commit();
	}
}
