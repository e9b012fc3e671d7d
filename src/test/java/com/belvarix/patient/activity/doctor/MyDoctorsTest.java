package com.belvarix.patient.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.HomeActivity;
import com.belvarix.patient.activity.login.StartTest;
import com.belvarix.patient.bean.Alarm;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.Constance.BroadCastAction;
import com.belvarix.patient.dao.mine.AlarmDao;
import com.belvarix.patient.emchat.chatactivity.ChatActivity;
import com.eldero.csihelper.views.zrclistview.ZrcListView;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * These StartTest shadows let HomeActivity's tabs host real activities; the first test reads
 * DoctorActivity from the current tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { StartTest.RealTabHost.class, StartTest.RealTabSpec.class, StartTest.RealActivityGroup.class, StartTest.NoSdkSandbox.class })
public class MyDoctorsTest {

	static void hire(UserInfo u, String doctorId) throws Exception {
		JsonObject b = new JsonObject();
		b.addProperty("doctorId", doctorId);
		// Hire straight through the API, skipping card and payment.
		TestServer.post("pfamilydoc/addFamilyDctor", u.getToken(), b);
	}

	static View row(ListView l, int i) {
		return l.getAdapter().getView(i + 1, null, l); // 第0行是下拉刷新的头部
	}

	/** 会话里最后一条消息 */
	static String last(ListView msgs) {
		// Reads the last row; an empty conversation would ask for index -1.
		View v = msgs.getAdapter().getView(msgs.getAdapter().getCount() - 1, null, msgs);
		return ((TextView) v.findViewById(R.id.tv_chatcontent)).getText().toString();
	}

	/** 医生doc1001发来的消息(有CMD动作时为CMD消息，kv为其属性) */
	static void receive(String action, String... kv) {
		// With a null action this is a text message whose body is kv[0]; otherwise a CMD message
		// with kv as key/value pairs, and an odd-length kv fails on the last pair.
		EMMessage m = EMMessage.createReceiveMessage(action == null ? EMMessage.Type.TXT : EMMessage.Type.CMD);
		m.setFrom("doc1001");
		m.addBody(action == null ? new TextMessageBody(kv[0]) : new CmdMessageBody("com.belvarix.doctor." + action));
		for (int i = 0; action != null && i < kv.length; i += 2) {
			m.setAttribute(kv[i], kv[i + 1]);
		}
		EMChatManager.getInstance().receiveMessage(m);
		// Drain the main looper so receivers have updated the views before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** App 在后台：收到cmd消息时弹出通知 */
	static void background(Context c) {
		// A background importance marks the app as not in the foreground, which is when CMD
		// messages raise notifications.
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(c.getPackageName(), 1, null);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
	}

	@Test
	public void myDoctorsUnreadAndChat() throws Exception {
		TestServer.start();
		TestServer.freshDb();
		UserInfo u = TestServer.perfect(TestServer.loginPaid("13988880003", "abc123"));
		hire(u, "1001");
		// 主界面(消息页)取好友、登录聊天；医生页列出聘请的医生
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TestServer.await();
		TabHost tabs = home.findViewById(R.id.tabhost_approval);
		tabs.setCurrentTab(1);
		TestServer.await();
		DoctorActivity d = (DoctorActivity) home.getCurrentActivity();
		ZrcListView l = d.findViewById(R.id.list_doctor);
		assertEquals("张明", ((TextView) row(l, 0).findViewById(R.id.d_name)).getText().toString());
		hire(u, "2002");
		// Refresh reloads the list so the second hire appears.
		l.refresh(); // 下拉刷新
		TestServer.await();
		assertEquals("刘洋", ((TextView) row(l, 1).findViewById(R.id.d_name)).getText().toString());
		// 在消息页时医生发来消息：医生页标签有未读标记，他那一行显示新回复
		tabs.setCurrentTab(0);
		receive(null, "记得按时服药");
		TextView badge = home.findViewById(R.id.doctore_unread);
		assertEquals(View.VISIBLE, badge.getVisibility());
		tabs.setCurrentTab(1);
		// Switching to the doctor tab clears the badge.
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.item_reply).getVisibility());
		// Only the sender's row shows the reply mark.
		assertEquals(View.INVISIBLE, row(l, 1).findViewById(R.id.item_reply).getVisibility());
		// 公告也标记医生页；App 在后台时弹出通知，只由主界面处理一次
		tabs.setCurrentTab(0);
		background(home);
		receive("notice", "id", "9", "title", "停诊通知", "content", "周五停诊", "picurl", "");
		assertEquals(View.VISIBLE, badge.getVisibility());
		// Exactly one notification, though the message reaches both the home screen and the
		// manifest receiver.
		assertEquals(1, shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
		// 点他一行，打开聊天，看到这条消息，再回一条
		l.performItemClick(row(l, 0), 1, 0);
		ChatActivity c = TestServer.next(d, ChatActivity.class);
		ListView msgs = c.findViewById(R.id.list);
		assertEquals("张明", ((TextView) c.findViewById(R.id.t_title)).getText().toString());
		assertEquals("记得按时服药", last(msgs));
		((EditText) c.findViewById(R.id.et_sendmessage)).setText("好的");
		c.findViewById(R.id.btn_send).performClick();
		assertEquals("好的", last(msgs));
	}

	@Test
	public void doctorCmdMessagesInBackground() throws Exception {
		TestServer.start();
		TestServer.freshDb();
		UserInfo u = TestServer.perfect(TestServer.loginPaid("13988880004", "abc123"));
		hire(u, "1001");
		// 主界面登录聊天之前，只有清单里的 cmdMessageReceiver；App 在后台
		DoctorActivity d = Robolectric.buildActivity(DoctorActivity.class).setup().get();
		TestServer.await();
		background(d);
		ListView l = d.findViewById(R.id.list_doctor);
		// Stands for the home screen finishing its friend load, which fills the doctor list.
		d.sendOrderedBroadcast(new Intent(BroadCastAction.FRIEND_LOAD_DONE), null); // 主界面取完好友
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("张明", ((TextView) row(l, 0).findViewById(R.id.d_name)).getText().toString());
		receive("notice", "id", "9", "title", "停诊通知", "content", "周五停诊", "picurl", "");
		assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.item_notice).getVisibility());
		// 康复指导：标记，两个闹钟(健康教育、复诊)
		receive("health", "id", "10", "disease_name", "高血压", "guide_content", "低盐饮食",
				"start_time", "2030-01-01", "referral_time", "2030-02-01");
		assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.item_guide).getVisibility());
		List<Alarm> alarms = new AlarmDao(d).queryAll();
		assertEquals(2, alarms.size());
		assertEquals("健康教育:低盐饮食", alarms.get(0).getData());
		assertEquals("复诊提醒：您将在今天去复诊高血压", alarms.get(1).getData());
		// One notification for each CMD message received in the background so far.
		assertEquals(2, shadowOf((NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
		// 复诊提醒：10天后复诊，第7天和当天各一个闹钟
		receive("referral", "id", "11", "disease_name", "高血压", "attentions", "空腹",
				"referral_time", LocalDate.now().plusDays(10).toString());
		alarms = new AlarmDao(d).queryAll();
		assertEquals(4, alarms.size());
		assertEquals("复诊提醒：您将在3天后去复诊高血压,注意事项:空腹", alarms.get(2).getData());
	}
}
