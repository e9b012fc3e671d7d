/*
 * Tests the chat screen against the chat library's in-process manager. A sent text reaches both
 * the conversation and the list, incoming messages appear only in the open conversation, and a
 * non-text body is shown with a placeholder. A second test sends a referral command message and
 * checks the reminders stored in AlarmDao. The helper shown idles the main looper so posted list
 * updates run, then reads tv_chatcontent from each visible row.
 */
package com.belvarix.patient.emchat.chatactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.bean.Alarm;
import com.belvarix.patient.dao.mine.AlarmDao;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** 列表上显示的消息文字 */
	private static List<String> shown(ListView list) {
		// Without this idle, list updates posted to the main thread would not run yet and the rows
		// would be stale.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_chatcontent)).getText().toString());
		}
		return texts;
	}

	private static EMMessage from(String doctor, EMMessage.Type type) {
		EMMessage m = EMMessage.createReceiveMessage(type);
		m.setFrom(doctor);
		return m;
	}

	@Test
	public void sentTextIsInConversationAndIncomingReachesTheScreen() {
		// The logout clears conversations left behind by earlier tests, so doc_c1 holds only this
		// test's messages.
		EMChatManager.getInstance().logout(); // 替身的会话是静态的
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "doc_c1")).setup().get();
		EditText input = chat.findViewById(R.id.et_sendmessage);
		ListView list = chat.findViewById(R.id.list);
		input.setText("医生您好");
		chat.findViewById(R.id.btn_send).performClick();
		// Sending clears the input and adds exactly one text message to the doc_c1 conversation.
		assertEquals("", input.getText().toString());
		List<EMMessage> sent = EMChatManager.getInstance().getConversation("doc_c1").getAllMessages();
		assertEquals(1, sent.size());
		assertEquals("医生您好", ((TextMessageBody) sent.get(0).getBody()).getMessage());
		assertEquals("[医生您好]", shown(list).toString());

		EMMessage reply = from("doc_c1", EMMessage.Type.TXT);
		reply.addBody(new TextMessageBody("请按时服药"));
		EMChatManager.getInstance().receiveMessage(reply);
		assertEquals("[医生您好, 请按时服药]", shown(list).toString());
		// 别人的消息不显示在本会话
		EMMessage other = from("doc_c2", EMMessage.Type.TXT);
		other.addBody(new TextMessageBody("别的会话"));
		EMChatManager.getInstance().receiveMessage(other);
		assertEquals(2, shown(list).size());
		// 医生端发来的非文字消息(如图片)也能显示
		EMMessage pic = from("doc_c1", EMMessage.Type.TXT);
		pic.addBody(new MessageBody() {});
		EMChatManager.getInstance().receiveMessage(pic);
		assertEquals("[医生您好, 请按时服药, [非文字消息]]", shown(list).toString());
	}

	@Test
	public void referralCommandSetsReminders() {
		TestServer.freshDb();
		EMMessage cmd = from("doc_c1", EMMessage.Type.CMD);
		cmd.addBody(new CmdMessageBody("com.belvarix.doctor.referral"));
		cmd.setAttribute("id", "r1");
		cmd.setAttribute("disease_name", "高血压");
		cmd.setAttribute("attentions", "空腹");
		// The referral date is today plus 10 days, formatted as yyyy-MM-dd. The DAO then returns
		// two reminders: the "3 days ahead" one first, then the same-day one, each joining the
		// disease name and the attentions.
		cmd.setAttribute("referral_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 10 * 86400000L)));
		EMChatManager.getInstance().receiveMessage(cmd);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> data = new ArrayList<String>();
		for (Alarm a : new AlarmDao(RuntimeEnvironment.getApplication()).queryAll()) {
			data.add(a.getData());
		}
		assertEquals("[复诊提醒：您将在3天后去复诊高血压,注意事项:空腹, 复诊提醒：您将在今天去复诊高血压,注意事项:空腹]", data.toString());
	}
}
