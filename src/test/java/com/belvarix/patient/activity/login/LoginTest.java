/*
 * Drives the login screen under Robolectric against the server that TestServer starts. A blank
 * username and a wrong password each stop at a toast. A correct password for an account without
 * the annual fee shows the fee toast and a two-item payment dialog, starts no screen and leaves
 * the login activity open. Once a paid notification is sent for that account, the same login
 * starts HomeActivity and finishes the login screen. The static login and started helpers are
 * shared with the other login tests.
 */
package com.belvarix.patient.activity.login;

import static com.belvarix.patient.activity.login.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.widget.ListAdapter;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.HomeActivity;
import com.belvarix.patient.bean.login.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Each call overwrites both fields before the click, so nothing typed by an earlier call
	 * carries over. TestServer.await runs before returning so the reply's toast or started screen
	 * is in place for the caller's assertions.
	 */
	public static void login(LoginActivity a, String name, String pwd) throws Exception {
		type(a, R.id.et_username, name);
		type(a, R.id.et_password, pwd);
		a.findViewById(R.id.b_login).performClick();
		TestServer.await();
	}

	/** 下一个启动的界面的类名 */
	public static String started(ContextWrapper a) {
		// getNextStartedActivity consumes the intent from the shadow's queue, so a second call
		// sees the start after it. If nothing was started, the null intent makes this throw
		// NullPointerException.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void annualFeeGatesLoginUntilThePaymentNotification() throws Exception {
		TestServer.start();
		TestServer.registerAndLogin("13570000002", "secret2");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(a, "", "secret2");
		assertEquals("请输入手机号/用户名", ShadowToast.getTextOfLatestToast());
		login(a, "13570000002", "wrong12");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

		// 未交年费：提示并让选支付方式(支付替身答未付，见PayTest)，留在登录页
		login(a, "13570000002", "secret2");
		assertEquals("请完成年费支付", ShadowToast.getTextOfLatestToast());
		// The adapter's first two items are joined with one space so both payment labels are
		// checked in a single assertion.
		ListAdapter pay = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		assertEquals("支付宝支付 银联支付", pay.getItem(0) + " " + pay.getItem(1));
		// A null next intent shows that an unpaid login starts no screen at all.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());

		// 支付机构通知年费已付，再登录进入主页
		JsonObject b = new JsonObject();
		b.addProperty("type", 1);
		// The trade request uses the token currently held by UserInfo, and only the "body" object
		// of its response is handed to notifyPaid.
		TestServer.notifyPaid(TestServer.post("alipay/trade", UserInfo.getInstance().getToken(), b).getAsJsonObject("body"));
		login(a, "13570000002", "secret2");
		assertEquals(HomeActivity.class.getName(), started(a));
		assertTrue(a.isFinishing());
	}
}
