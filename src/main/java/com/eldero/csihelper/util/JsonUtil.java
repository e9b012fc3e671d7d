package com.eldero.csihelper.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 描述：JSON与实体类转换
 */
public class JsonUtil {

	private static Gson gson = new Gson();

	/**
	 * 描述：JSON字符串转换为实体类
	 * @param json JSON字符串
	 * @param cls 实体类
	 * @return 解析失败时返回null
	 */
	public static <T> T json2Entity(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 描述：JSON字符串转换为泛型实体(如List)
	 * @param json JSON字符串
	 * @param token 类型
	 * @return 解析失败时返回null
	 */
	public static <T> T json2Entity(String json, TypeToken<T> token) {
		try {
			return gson.fromJson(json, token.getType());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 描述：实体类转换为JSON字符串
	 */
	public static String entity2Json(Object obj) {
		return gson.toJson(obj);
	}
}
