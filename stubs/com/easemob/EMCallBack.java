// 替身：环信聊天SDK 2.x 的 EMCallBack（登录、发送消息的回调）
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
