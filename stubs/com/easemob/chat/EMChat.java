// 替身：环信聊天SDK 2.x 的 EMChat（SDK入口）
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static EMChat instance = new EMChat();
	Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	// 替身收到消息立即广播，不等App初始化完成
	public void setAppInited() {
	}
}
