// 替身：环信聊天SDK 2.x 的 EaseMobException（取不到消息扩展属性时抛出）
package com.easemob.exceptions;

public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
