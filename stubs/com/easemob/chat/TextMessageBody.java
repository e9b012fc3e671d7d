// 替身：环信聊天SDK 2.x 的 TextMessageBody（文字消息体）
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
