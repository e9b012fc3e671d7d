// 替身：环信聊天SDK 2.x 的 EMConversation（与一人或一个群的会话，只存在内存里）
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	public EMMessage getMessage(String msgId) {
		for (EMMessage message : messages) {
			if (message.msgId.equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	public void addMessage(EMMessage message) {
		messages.add(message);
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}
}
