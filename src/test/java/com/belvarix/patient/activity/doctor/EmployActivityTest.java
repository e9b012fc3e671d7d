/*
 * Tests hiring a doctor from his card screen. card() fetches the doctor through the test server
 * and opens CardActivity with him as an extra. employ() clicks the hire button and builds
 * EmployActivity from the captured intent, storing that intent in hire so a result can later be
 * delivered back to the card. A free doctor is hired at once and opens a chat. A paid doctor first
 * needs a completed profile and then a payment: cancelled payments leave him unhired, and only the
 * payment notification unlocks the consult button. The last test checks that each adapter row
 * binds its own doctor.
 */
package com.belvarix.patient.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.login.UpPersonalInfoActivity;
import com.belvarix.patient.adapter.EmployAdapter;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.emchat.chatactivity.ChatActivity;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import com.unionpay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmployActivityTest {

	/** 像搜索医生界面那样打开医生名片 */
	static CardActivity card(UserInfo u, String id) throws Exception {
		JsonObject b = new JsonObject();
		b.addProperty("doctorId", id);
		// The body member of the reply is serialized back to JSON and mapped to Doctor, the object
		// the search screen would pass in the "doctor" extra.
		Doctor d = JsonUtil.json2Entity(TestServer.post("dPlamDoctor/cardShowIndex", u.getToken(), b).get("body").toString(), Doctor.class);
		CardActivity a = Robolectric.buildActivity(CardActivity.class,
				new Intent().putExtra("doctor", d).putExtra("doctorId", id)).setup().get();
		TestServer.await();
		return a;
	}

	/**
	 * This static field is overwritten by each employ() call; receiveResult needs this exact
	 * request intent to route the result to the card.
	 */
	private static Intent hire;

	/** 名片上点聘请，打开聘请界面 */
	static EmployActivity employ(CardActivity c) throws Exception {
		c.findViewById(R.id.btn_right2).performClick();
		// The card starts the hire screen for a result, so the intent is taken from the
		// started-for-result queue.
		Intent i = hire = shadowOf(c).getNextStartedActivityForResult().intent;
		EmployActivity e = Robolectric.buildActivity(EmployActivity.class, i).setup().get();
		TestServer.await();
		return e;
	}

	@Test
	public void hireFreeDoctor() throws Exception {
		TestServer.start();
		UserInfo u = TestServer.perfect(TestServer.loginPaid("13988880001", "abc123"));
		CardActivity c = card(u, "1001");
		// The consult button stays hidden until the doctor is hired.
		assertEquals(View.GONE, c.findViewById(R.id.bu_zixun).getVisibility());
		EmployActivity e = employ(c);
		e.findViewById(R.id.zifu_bu).performClick();
		TestServer.await();
		assertEquals("聘用成功", ShadowToast.getTextOfLatestToast());
		// A successful hire starts a chat with the doctor's user id, prefixed doc, and finishes
		// the hire screen.
		Intent chat = shadowOf(e).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("doc1001", chat.getStringExtra("userId"));
		assertTrue(e.isFinishing());
		// Returning RESULT_OK to the card reveals the consult button without reloading the card.
		shadowOf(c).receiveResult(hire, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, c.findViewById(R.id.bu_zixun).getVisibility());
		// 我的医生一行点头像：只带医生id打开名片
		c = Robolectric.buildActivity(CardActivity.class, new Intent().putExtra("doctorId", "1001")).setup().get();
		// Only the id is passed here, so the card must learn about the hire from the server reply.
		TestServer.await();
		assertEquals(View.VISIBLE, c.findViewById(R.id.bu_zixun).getVisibility());
	}

	@Test
	public void paidDoctorNeedsProfileAndPayment() throws Exception {
		TestServer.start();
		UserInfo u = TestServer.loginPaid("13988880002", "abc123");
		EmployActivity e = employ(card(u, "1002"));
		// The office and hospital labels come from doctor 1002's card data.
		assertEquals("科室：儿科", ((TextView) e.findViewById(R.id.d_office)).getText().toString());
		assertEquals("医院：青岛市市立医院", ((TextView) e.findViewById(R.id.d_hospital)).getText().toString());
		View pay = e.findViewById(R.id.zifu_bu);
		pay.performClick();
		// Without a completed profile the pay click stops with a toast and opens the profile
		// screen; TestServer.perfect then completes the profile so the next click goes on.
		assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());
		assertEquals(UpPersonalInfoActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		TestServer.perfect(u);
		// 支付宝：替身答用户取消
		pay.performClick();
		// Chooses the first payment option; its cancel answer arrives later, so awaitUntil waits
		// for the toast.
		TestServer.pick(0);
		TestServer.awaitUntil(() -> "用户取消了支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		// 银联：替身答 cancel
		pay.performClick();
		TestServer.pick(1);
		TestServer.await();
		// The second option starts PayActivity for a result; the test creates it from the same
		// intent and feeds its result code and data back to EmployActivity, as the system would
		// after it finishes.
		Intent i = shadowOf(e).getNextStartedActivityForResult().intent;
		Activity up = Robolectric.buildActivity(PayActivity.class, i).create().get();
		shadowOf(e).receiveResult(i, shadowOf(up).getResultCode(), shadowOf(up).getResultIntent());
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		// After two cancelled payments a fresh card still hides the consult button.
		assertEquals(View.GONE, card(u, "1002").findViewById(R.id.bu_zixun).getVisibility());
		// 支付机构通知该订单已付款，才聘请成功
		JsonObject trade = new JsonObject();
		// The tn from the pay intent identifies the order, and notify_url points at the test
		// server's unionpay notify endpoint.
		trade.addProperty("tn", i.getStringExtra("tn"));
		trade.addProperty("notify_url", TestServer.url() + "unionpaynotify/notify");
		TestServer.notifyPaid(trade);
		// Only after the notification does a fresh card show the consult button.
		assertEquals(View.VISIBLE, card(u, "1002").findViewById(R.id.bu_zixun).getVisibility());
	}

	/** 聘请医生列表：每行是该行医生自己的聘请信息 */
	@Test
	public void employListRowShowsItsOwnDoctor() throws Exception {
		// The adapter only needs a Context, so a blank Activity is enough.
		EmployAdapter adapter = new EmployAdapter(Robolectric.buildActivity(Activity.class).setup().get());
		// Two entries, each holding a one-doctor list; row 1 must show the second name, not the
		// first.
		adapter.setResouce(JsonUtil.json2Entity("[{\"list\":[{\"realName\":\"张明\"}]},{\"list\":[{\"realName\":\"李华\"}]}]", new TypeToken<List<Doctor>>() {}));
		assertEquals("医生名：李华", ((TextView) adapter.getView(1, null, null).findViewById(R.id.d_name)).getText().toString());
	}
}
