/*
 * Static helpers for app and device facts. setAppVersion caches the version name in a static
 * field, and getAppVersion returns "" until that call has succeeded.
 */
package com.eldero.csihelper.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import java.util.List;

/**
 * 描述：系统信息
 */
public class SysUtil {

	/**应用版本号**/
	private static String appVersion;

	/**
	 * 描述：版本号设置
	 */
	public static void setAppVersion(Context context) {
		try {
			// On failure the previous value is kept.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 描述：版本号(versionName)，未设置时为""
	 */
	public static String getAppVersion() {
		return appVersion == null ? "" : appVersion;
	}

	/**
	 * 描述：程序是否在前台运行
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningAppProcesses may return null. In that case, or when no process has this
		// package's name, the app counts as not in the foreground.
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo info : list) {
				// Matching by process name checks only the process named exactly after the
				// package.
				if (context.getPackageName().equals(info.processName)) {
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/**
	 * 描述：屏幕宽度(像素)
	 */
	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 描述：SD卡根目录
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
