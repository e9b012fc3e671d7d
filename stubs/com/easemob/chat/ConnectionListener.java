// 替身：环信聊天SDK 2.x 的 ConnectionListener（与聊天服务器的连接状态）
package com.easemob.chat;

public interface ConnectionListener {

	void onDisConnected(String errorString);

	void onConnected();

	void onReConnecting();

	void onReConnected();

	void onConnecting(String progress);
}
