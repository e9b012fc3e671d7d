/*
 * Builds the JSON envelope string for a request body, taking the token from the UserInfo singleton
 * and the version from SysUtil.
 */
package com.belvarix.patient.util;

import com.eldero.csihelper.util.SysUtil;
import com.google.gson.JsonObject;
import com.belvarix.patient.bean.login.UserInfo;

/**
 * 描述：请求报文组装
 */
public class MessageHelper {

	/**
	 * 描述：拼装完整请求报文 {"header":{"token":...,"version":应用版本名},"body":{...}}
	 * 
	 * @param body
	 *            请求主体，为null时发送空主体
	 * @return
	 */
	public static String getFullMessage(JsonObject body) {
		String token = UserInfo.getInstance().getToken();
		JsonObject header = new JsonObject();
		// A missing token is sent as "" so the key is always present; e.g. logged out with a null
		// body gives {"header":{"token":"","version":...},"body":{}}.
		header.addProperty("token", token == null ? "" : token);
		header.addProperty("version", SysUtil.getAppVersion());
		JsonObject message = new JsonObject();
		message.add("header", header);
		message.add("body", body == null ? new JsonObject() : body);
		return message.toString();
	}
}
