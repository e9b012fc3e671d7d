// 替身：环信聊天SDK 2.x 的 EMMessage（一条消息，作为 Parcelable 放进广播）
package com.easemob.chat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.exceptions.EaseMobException;

import java.util.UUID;

public class EMMessage implements Parcelable {

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Type {
		TXT, CMD
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public boolean isAcked;
	public Direct direct;
	String msgId = UUID.randomUUID().toString();
	Type type;
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private Bundle attributes = new Bundle(); // 扩展属性

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	/**
	 * 描述：创建一条要发送的消息，发送人为当前登录用户
	 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().currentUser;
		return message;
	}

	/**
	 * 描述：创建一条收到的消息（测试交给 EMChatManager.receiveMessage）
	 */
	public static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, Direct.RECEIVE);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		String value = attributes.getString(key);
		if (value == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return value;
	}

	public void setAttribute(String key, String value) {
		attributes.putString(key, value);
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	// 接收人：单聊为对方的环信ID，群聊为群组ID
	public void setReceipt(String to) {
		this.to = to;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// 替身的广播在同一进程里传递消息对象本身，不经过 Parcel
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
