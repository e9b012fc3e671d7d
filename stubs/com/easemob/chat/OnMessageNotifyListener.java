// 替身：环信聊天SDK 2.x 的 OnMessageNotifyListener（通知栏提示文字）
package com.easemob.chat;

public interface OnMessageNotifyListener {

	String onNewMessageNotify(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int countOfMessage, int countOfConversation);

	String onSetNotificationTitle(EMMessage message);

	int onSetSmallIcon(EMMessage message);
}
