// 替身：环信聊天SDK 2.x 的 MessageBody（消息体的父类）
package com.easemob.chat;

public abstract class MessageBody {
}
