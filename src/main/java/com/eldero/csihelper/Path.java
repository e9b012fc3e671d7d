package com.eldero.csihelper;

import com.eldero.csihelper.util.SysUtil;

/**
 * 存储路径
 */
public class Path {

	/**图片缓存目录**/
	public static final String IMAGE_CACHE_PATH = SysUtil.getSDPath()+ "/eldero/palmhealth/image/";
	/**语音缓存目录**/
	public static final String VOICE_CACHE_PATH = SysUtil.getSDPath()+ "/eldero/palmhealth/voice/";
	/**报错信息文件目录，用于日志记录**/
	public static final String ERROR_LOG_PATH = SysUtil.getSDPath()+ "/eldero/palmhealth/error_log/";
	/**下载文件保存目录**/
	public static final String DOWNLOAD_CACHE_PATH = SysUtil.getSDPath()+ "/eldero/palmhealth/download/";
}
