// 替身：极光推送SDK 的 JPushInterface。只有App调用的页面统计钩子，什么也不做
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
