/*
 * Walks a paid user through changing the phone number and then the password from system settings,
 * using helpers from other test classes. For the phone change, each bad input is rejected with its
 * own toast in order: wrong password, too-short number, missing code. The code is sent to the old
 * number and read back from StubServer. After success, UserInfo holds the new number. The password
 * change then uses a code sent to the new number and ends on the login screen. There the old
 * number is rejected and the new credentials reach HomeActivity.
 */
package com.belvarix.patient.activity.mine;

import static com.belvarix.patient.activity.login.RegisterTest.type;
import static com.belvarix.patient.activity.mine.SysSettingTest.click;
import static com.belvarix.patient.activity.mine.SysSettingTest.mine;
import static com.belvarix.patient.activity.mine.SysSettingTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.HomeActivity;
import com.belvarix.patient.activity.login.LoginActivity;
import com.belvarix.patient.activity.login.LoginTest;
import com.belvarix.patient.bean.login.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ModPhoneTest {

	@Test
	public void changesPhoneThenPasswordAndLogsInWithBoth() throws Exception {
		StubServer server = TestServer.start();
		TestServer.loginPaid("13570000005", "secret5");
		// Row 7 of the mine list opens system settings.
		SysSettingActivity s = open(mine(), 7, SysSettingActivity.class);

		ModPhoneActivity m = click(s, R.id.syssetting_changephone_button, ModPhoneActivity.class);
		// With every field empty, the password check fails first.
		m.findViewById(R.id.btn_right1).performClick();
		assertEquals("密码错", ShadowToast.getTextOfLatestToast());
		type(m, R.id.modphone_pwd_edittext, "secret5");
		// A seven-digit number is rejected as a phone number.
		type(m, R.id.modphone_phone_edittext, "1357000");
		m.findViewById(R.id.btn_right1).performClick();
		assertEquals("请重新输入手机号", ShadowToast.getTextOfLatestToast());
		type(m, R.id.modphone_phone_edittext, "13570000015");
		m.findViewById(R.id.btn_right1).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// 验证码发到原手机号
		m.findViewById(R.id.modphone_getcode_button).performClick();
		TestServer.await();
		// smsCode returns the code the stub sent to a number. Here that is the old number, not the
		// new one.
		type(m, R.id.modphone_code_edittext, server.smsCode("13570000005"));
		m.findViewById(R.id.btn_right1).performClick();
		TestServer.await();
		assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast());
		assertTrue(m.isFinishing());
		assertEquals("13570000015", UserInfo.getInstance().getPhone());

		// s is still the settings activity after ModPhoneActivity finishes, so the password screen
		// is opened from it.
		ModPasswordActivity p = click(s, R.id.syssetting_changepwd_button, ModPasswordActivity.class);
		type(p, R.id.modpassword_oldpwd_edittext, "secret5");
		type(p, R.id.modpassword_newpwd1_edittext, "newpwd5");
		type(p, R.id.modpassword_newpwd2_edittext, "newpwd6");
		p.findViewById(R.id.btn_right1).performClick();
		// Mismatched new passwords are rejected before any code is requested.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(p, R.id.modpassword_newpwd2_edittext, "newpwd5");
		p.findViewById(R.id.modpassword_getcode_button).performClick();
		TestServer.await();
		// The password code goes to the new number, which shows the phone change took effect on
		// the server.
		type(p, R.id.modpassword_code_edittext, server.smsCode("13570000015"));
		p.findViewById(R.id.btn_right1).performClick();
		TestServer.await();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改密码成功， 请重新登录", shadowOf(d).getMessage().toString());
		// Confirming the success dialog leads to LoginActivity.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.await();
		assertEquals(LoginActivity.class.getName(), LoginTest.started(RuntimeEnvironment.getApplication()));

		// 服务器保留了新手机号和新密码
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginTest.login(login, "13570000005", "secret5");
		// The server no longer knows the old number, so login fails with the user-not-found toast.
		assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
		LoginTest.login(login, "13570000015", "newpwd5");
		assertEquals(HomeActivity.class.getName(), LoginTest.started(login));
	}
}
