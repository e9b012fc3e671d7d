// 替身：环信聊天SDK 2.x 的 CmdMessageBody（透传命令消息体）
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;

	public CmdMessageBody(String action) {
		this.action = action;
	}
}
