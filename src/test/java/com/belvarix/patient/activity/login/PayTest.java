/*
 * Exercises the two payment choices offered when an account whose annual fee is unpaid logs in. By
 * default both end with a cancel toast and no new screen. Only after the test sets a success
 * result on PayTask or UPPayAssistEx does the same login and choice lead to HomeActivity.
 * loginAndChoose repeats the login and dialog pick for each round, and unionPay feeds the payment
 * control's result back into LoginActivity.
 */
package com.belvarix.patient.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.HomeActivity;
import com.unionpay.PayActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** 年费未交的用户登录后选择支付方式：支付默认未成功，只有测试设定时才成功 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/** 登录并在支付方式对话框中选第which项 */
	private static void loginAndChoose(LoginActivity login, int which) throws Exception {
		((EditText) login.findViewById(R.id.et_username)).setText("13800000031");
		((EditText) login.findViewById(R.id.et_password)).setText("secret1");
		login.findViewById(R.id.b_login).performClick();
		TestServer.await();
		assertEquals("请完成年费支付", ShadowToast.getTextOfLatestToast());
		// The fee toast must be showing before pick selects an item by index. The second await
		// lets the chosen payment run before the caller checks its outcome.
		TestServer.pick(which);
		TestServer.await();
	}

	private static boolean toast(String text) throws Exception {
		// Polls through TestServer.awaitUntil and returns its boolean for the caller to assert.
		// Comparing as text.equals(...) keeps a null latest toast from throwing.
		return TestServer.awaitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 银联支付控件(替身)的结果回到LoginActivity的onActivityResult */
	private static void unionPay(LoginActivity login) {
		// Takes the pending start-for-result. It must carry request code 10 and also be the next
		// plain started intent; that second read consumes it, so later getNextStartedActivity
		// calls look past it.
		ShadowActivity.IntentForResult pay = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(10, pay.requestCode);
		assertEquals(pay.intent, shadowOf(login).getNextStartedActivity());
		// The control is built from the same intent, and its result code and result intent go to
		// receiveResult, which hands them to LoginActivity's onActivityResult.
		Activity control = Robolectric.buildActivity(PayActivity.class, pay.intent).setup().get();
		shadowOf(login).receiveResult(pay.intent, shadowOf(control).getResultCode(), shadowOf(control).getResultIntent());
	}

	@Test
	public void paymentsAreUnpaidUnlessTheTestSetsThem() throws Exception {
		TestServer.start();
		TestServer.registerAndLogin("13800000031", "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		loginAndChoose(login, 0); // 支付宝
		assertTrue(toast("用户中途取消"));
		loginAndChoose(login, 1); // 银联
		unionPay(login);
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		// A cancelled second-option payment starts no screen, so the user stays on login.
		assertNull(shadowOf(login).getNextStartedActivity());

		// The status and message set here decide what the following first-option payment reports;
		// the success toast and home start below depend on it.
		PayTask.setResult("9000", "支付成功");
		loginAndChoose(login, 0);
		assertTrue(toast("支付成功！"));
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

		// A fresh LoginActivity is built, so the second-option success path is checked on a screen
		// whose started-activity queue holds nothing from the earlier home start.
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		UPPayAssistEx.setPayResult("success");
		loginAndChoose(login, 1);
		unionPay(login);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
