/*
 * Walks a new account from the login screen through registration. The test covers the SIM check,
 * each input check, fetching an SMS code that the stub server records and submitting it. It then
 * logs in with the new account, which stops at the annual-fee prompt. The static type helper
 * defined here is the field setter that the other login tests import.
 */
package com.belvarix.patient.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Casts the view to EditText, so an id for any other view type throws ClassCastException.
	 * setText takes effect at once and needs no await.
	 */
	public static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void registersWithSmsCodeThenLogsIn() throws Exception {
		StubServer server = TestServer.start();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.b_regist1).performClick();
		// TestServer.next is given the login activity and the expected class, and its result is
		// used as the registration screen it opened.
		RegisterActivity reg = TestServer.next(login, RegisterActivity.class);

		// 没有电话卡时不能注册；电话卡不存本机号码也能注册
		type(reg, R.id.phone, "13570000001");
		type(reg, R.id.password, "secret1");
		type(reg, R.id.confirmpwd, "secret1");
		type(reg, R.id.r_code, "123456");
		TelephonyManager tm = (TelephonyManager) reg.getSystemService(Context.TELEPHONY_SERVICE);
		// With every field valid, an absent SIM alone makes the submit click fail with the SIM
		// toast. The state is then set back to ready so the later steps reach the other checks.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		reg.findViewById(R.id.re_send).performClick();
		assertEquals("请插入电话卡", ShadowToast.getTextOfLatestToast());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);

		// 输入错误
		type(reg, R.id.phone, "1357000");
		// A seven-digit phone on the code button only gives the format toast; no await follows
		// because the check is local.
		reg.findViewById(R.id.receive_code).performClick();
		assertEquals("手机号码格式不对.", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.phone, "13570000001");
		type(reg, R.id.password, "12345");
		reg.findViewById(R.id.re_send).performClick();
		// Five characters is below the six-character minimum named in the message.
		assertEquals("密码不能低于六位,高于十六位", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.password, "secret1");
		type(reg, R.id.confirmpwd, "secret2");
		reg.findViewById(R.id.re_send).performClick();
		// A password mismatch is reported as the field's error, not a toast. If no error were set,
		// getError would return null and toString would throw.
		assertEquals("密码和确认密码不相同", ((EditText) reg.findViewById(R.id.confirmpwd)).getError().toString());
		type(reg, R.id.confirmpwd, "secret1");
		type(reg, R.id.r_code, "");
		reg.findViewById(R.id.re_send).performClick();
		// An empty code is likewise reported on the code field itself.
		assertEquals("请输入验证码", ((EditText) reg.findViewById(R.id.r_code)).getError().toString());

		// 取验证码，注册
		reg.findViewById(R.id.receive_code).performClick();
		TestServer.await();
		assertEquals("发送成功,请注意查收。", ShadowToast.getTextOfLatestToast());
		// The code is read back from the stub server's record for this phone, so the test never
		// fixes its value.
		type(reg, R.id.r_code, server.smsCode("13570000001"));
		reg.findViewById(R.id.re_send).performClick();
		TestServer.await();
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

		// 新账号登录：到年费这一关
		LoginTest.login(login, "13570000001", "secret1");
		// Registration alone does not pay the fee, so the first login of the new account stops at
		// the fee prompt.
		assertEquals("请完成年费支付", ShadowToast.getTextOfLatestToast());
	}
}
