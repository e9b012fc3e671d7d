// 替身：环信聊天SDK 2.x 的 EMChatManager。不连服务器：会话只存在内存里，发出的消息留在本地会话中；
// 收到的消息只来自测试调用 receiveMessage，它像SDK一样以有序广播送到App的接收器；连接断开只来自测试调用 disconnected
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static EMChatManager instance = new EMChatManager();
	private EMChatOptions chatOptions = new EMChatOptions();
	private Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	String currentUser; // 当前登录的环信ID

	public static EMChatManager getInstance() {
		return instance;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/**
	 * 描述：登录聊天服务器，在子线程中回调成功
	 */
	public void login(final String username, String password, final EMCallBack callback) {
		// The password is ignored and onSuccess is always called, unlike the SDK, which checks the
		// credentials with the server and can call onError instead.
		new Thread(new Runnable() {
			@Override
			public void run() {
				currentUser = username;
				callback.onSuccess();
			}
		}).start();
	}

	/**
	 * 描述：退出登录，清空内存中的会话
	 */
	public void logout() {
		currentUser = null;
		conversations.clear();
	}

	public void addConnectionListener(ConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(ConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	/**
	 * 描述：测试用：与聊天服务器的连接断开(如 errorString 含 conflict：帐号在别处登录)，在主线程告知各连接监听
	 */
	public void disconnected(final String errorString) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ConnectionListener listener : connectionListeners) {
					listener.onDisConnected(errorString);
				}
			}
		});
	}

	public void activityResumed() {
	}

	public void updateCurrentUserNick(String nick) {
	}

	// 会话都在内存里，无需加载
	public void loadAllConversations() {
	}

	/**
	 * 描述：取得与某人（或某群）的会话，没有时新建
	 */
	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/**
	 * 描述：发送消息：放进接收人的会话中，然后回调成功
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		getConversation(message.getTo()).addMessage(message);
		// onError is never called here, unlike the SDK, which reports failed sends through
		// onError.
		callback.onSuccess();
	}

	/**
	 * 描述：测试用：App收到一条消息。聊天消息放进会话，以新消息广播（extra from、msgid）送出；
	 * CMD消息以CMD广播（extra msgid、message）送出。都是有序广播，接收器可以终止它
	 */
	public void receiveMessage(EMMessage message) {
		Context context = EMChat.getInstance().appContext;
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.putExtra("msgid", message.msgId);
		if (message.type == EMMessage.Type.CMD) {
			intent.setAction(getCmdMessageBroadcastAction());
			intent.putExtra("message", message);
		} else {
			getConversation(message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo()
					: message.getFrom()).addMessage(message);
			intent.setAction(getNewMessageBroadcastAction());
			intent.putExtra("from", message.getFrom());
		}
		context.sendOrderedBroadcast(intent, null);
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + EMChat.getInstance().appContext.getPackageName();
	}

	// 替身没有服务器回执，不会发出此广播
	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg." + EMChat.getInstance().appContext.getPackageName();
	}

	// 替身没有离线消息，不会发出此广播
	public String getOfflineMessageBroadcastAction() {
		return "easemob.offlinemsg." + EMChat.getInstance().appContext.getPackageName();
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg." + EMChat.getInstance().appContext.getPackageName();
	}
}
