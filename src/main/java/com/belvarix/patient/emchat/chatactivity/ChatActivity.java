/*
 * Runs a text chat with one peer or one group, through the EMChatManager conversation keyed by
 * toChatUsername. initData takes that id from the extras, gives every message of the conversation
 * to MessageAdapter and registers a receiver for new-message broadcasts. Both sendText and that
 * receiver end in refresh, which redraws the adapter and scrolls to the last row. Incoming
 * broadcasts are handled here only when they belong to this conversation. The receiver registered
 * in initData is unregistered in onDestroy.
 */
package com.belvarix.patient.emchat.chatactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.adapter.SimpleBaseAdapter;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.emchat.entity.User;

/**
 * 描述：聊天界面，与一位医生（extra "user"或"userId"）或一个群（extra "groupId"，"chatType"为2）聊天，
 * 显示会话并发送文字消息
 */
public class ChatActivity extends BaseActivity {

	private ListView listView;
	private EditText et_sendmessage;
	private MessageAdapter adapter;
	private EMConversation conversation;
	private String toChatUsername; // 对方的环信ID或群组ID
	private int chatType; // 1单聊 2群聊
	private NewMessageBroadcastReceiver receiver;

	@Override
	protected void initView() {
		addContent(R.layout.activity_chat);
		setLeftButton("", R.drawable.back, this);
		listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// A missing extra means single chat, and any value other than 1 takes the group branch.
		chatType = getIntent().getIntExtra("chatType", 1);
		if (chatType == 1) {
			User user = (User) getIntent().getSerializableExtra("user");
			// The serialized user takes priority. Without it, the plain userId extra is the peer
			// id, and the title is looked up from that id through findId.
			toChatUsername = user != null ? user.getHx_username() : getIntent().getStringExtra("userId");
			setTitleText(user != null ? user.getRealName() : PalmHealthApplication.getInstance().findId(toChatUsername));
		} else {
			toChatUsername = getIntent().getStringExtra("groupId");
			setTitleText("群聊");
		}
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new MessageAdapter(this);
		// The adapter receives the message list once. Later updates only call notifyDataSetChanged
		// through refresh.
		adapter.setResouce(conversation.getAllMessages());
		listView.setAdapter(adapter);
		// Scrolls to the newest message. With an empty conversation the position passed is -1.
		listView.setSelection(adapter.getCount() - 1);

		// 优先级高于HomeActivity的接收器(3)，本会话的新消息在此显示
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		filter.setPriority(5);
		// Registered here and released in onDestroy; the two calls must stay paired.
		registerReceiver(receiver, filter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			// The text goes over unchanged. sendText skips only an empty string, so text made only
			// of spaces is still sent.
			sendText(et_sendmessage.getText().toString());
		} else {
			super.onClick(v);
		}
	}

	/**
	 * 描述：发送文字消息
	 */
	private void sendText(String content) {
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			if (chatType == 2) {
				// Without this flag the message goes out as a single chat, even when the receipt
				// is a group id.
				message.setChatType(EMMessage.ChatType.GroupChat);
			}
			message.addBody(new TextMessageBody(content));
			// The receipt is the peer id or group id chosen in initData.
			message.setReceipt(toChatUsername);
			// 患者姓名和头像，医生端显示用
			message.setAttribute("username", UserInfo.getInstance().getRealName());
			message.setAttribute("picurl", UserInfo.getInstance().getPicurl());
			// Success and progress are ignored. The error toast is posted through runOnUiThread,
			// so it runs on the UI thread whichever thread calls back.
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String error) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showToast("消息发送失败");
						}
					});
				}
			});
			// The box is cleared and the list refreshed without waiting for the send result.
			et_sendmessage.setText("");
			refresh();
		}
	}

	private void refresh() {
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * Keys each broadcast on its sender for single chats and on its target group for group chats,
	 * and compares that key with toChatUsername.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String username = intent.getStringExtra("from");
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			// 群聊消息，会话为群组
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				username = message.getTo();
			}
			// 不是本会话的消息，交给HomeActivity
			if (!username.equals(toChatUsername)) {
				return;
			}
			// This ordered broadcast stops here, so lower-priority receivers never handle a
			// message already shown on this screen.
			abortBroadcast();
			refresh();
		}
	}

	/**
	 * Uses two row layouts keyed by direction: view type 0 for received messages and 1 for all
	 * others. getViewTypeCount must therefore stay 2.
	 */
	private class MessageAdapter extends SimpleBaseAdapter {

		public MessageAdapter(Context context) {
			super(context);
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Only RECEIVE maps to 0; every other direction uses type 1.
			return ((EMMessage) list.get(position)).direct == EMMessage.Direct.RECEIVE ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = (EMMessage) list.get(position);
			// The layout follows the row's view type. ListView recycles views per type, so a
			// received row is not reused as a sent row.
			convertView = getItemView(convertView,
					getItemViewType(position) == 0 ? R.layout.row_received_message : R.layout.row_sent_message);
			TextView timestamp = findViewById(convertView, R.id.timestamp);
			TextView content = findViewById(convertView, R.id.tv_chatcontent);
			timestamp.setText(DateFormat.format("MM-dd kk:mm", message.getMsgTime()));
			// 图片、语音等非文字消息(如医生端发来)只显示提示
			content.setText(message.getBody() instanceof TextMessageBody
					? ((TextMessageBody) message.getBody()).getMessage() : "[非文字消息]");
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in initData.
		unregisterReceiver(receiver);
	}

	@Override
	protected void saveTemp(Bundle outState) {
	}

	@Override
	protected void resumeTemp(Bundle savedState) {
	}
}
