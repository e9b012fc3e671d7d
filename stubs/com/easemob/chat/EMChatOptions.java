// 替身：环信聊天SDK 2.x 的 EMChatOptions。替身不发通知栏通知，设置的监听器不会被调用
package com.easemob.chat;

public class EMChatOptions {

	public void setNotifyText(OnMessageNotifyListener listener) {
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
	}
}
