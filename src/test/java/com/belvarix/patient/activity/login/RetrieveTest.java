/*
 * Resets the password of a paid account from the login screen. An empty phone, a short new
 * password and a missing code each stop at a toast. A code read from the stub server then changes
 * the password and closes the reset screen. Afterwards the old password is refused and the new one
 * reaches HomeActivity.
 */
package com.belvarix.patient.activity.login;

import static com.belvarix.patient.activity.login.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RetrieveTest {

	@Test
	public void newPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		StubServer server = TestServer.start();
		TestServer.loginPaid("13570000003", "oldpwd1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.retrieve_psw).performClick();
		RetrieveActivity r = TestServer.next(login, RetrieveActivity.class);

		// Filling one field per round shows that the checks run in the order phone, new password,
		// code.
		r.findViewById(R.id.re_send).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(r, R.id.rephone, "13570000003");
		type(r, R.id.repwd, "12345");
		r.findViewById(R.id.re_send).performClick();
		assertEquals("新密码不能为空且必须大于6位小于16位", ShadowToast.getTextOfLatestToast());
		type(r, R.id.repwd, "newpwd1");
		r.findViewById(R.id.re_send).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		// r_send requests the code, and await lets that request reach the server before smsCode
		// reads it.
		r.findViewById(R.id.r_send).performClick();
		TestServer.await();
		type(r, R.id.recode, server.smsCode("13570000003"));
		r.findViewById(R.id.re_send).performClick();
		TestServer.await();
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// A successful change finishes the reset screen and returns to the original LoginActivity.
		assertTrue(r.isFinishing());

		// The first LoginActivity is reused here; only the reset screen finished.
		LoginTest.login(login, "13570000003", "oldpwd1");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		LoginTest.login(login, "13570000003", "newpwd1");
		assertEquals(HomeActivity.class.getName(), LoginTest.started(login));
	}
}
