// 替身：环信聊天SDK 2.x 的 EMContactManager。替身没有好友服务器，好友不会变化，监听器不会被调用
package com.easemob.chat;

public class EMContactManager {
	private static EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
	}
}
