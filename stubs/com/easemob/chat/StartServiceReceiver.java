// 替身：环信聊天SDK 2.x 的 StartServiceReceiver（开机启动聊天服务）。替身没有聊天服务，收到广播什么也不做
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
