// 替身：环信聊天SDK 2.x 的 EMContactListener（好友变化）
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

	void onContactAdded(List<String> usernames);

	void onContactAgreed(String username);

	void onContactDeleted(List<String> usernames);

	void onContactInvited(String username, String reason);

	void onContactRefused(String username);
}
