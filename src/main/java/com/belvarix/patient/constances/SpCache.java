package com.belvarix.patient.constances;

/**
 * Class: Shared配置
 * 
 */
public class SpCache {

	/**
	 * userinfo存储文件
	 */
	public final static String XML_USERINFO = "p_userinfo";
}
