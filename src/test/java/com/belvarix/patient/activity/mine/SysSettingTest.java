/*
 * Covers the system settings screen and provides helpers that other tests import: mine builds the
 * "mine" tab and waits for the server, open clicks a position in its list and returns the started
 * activity, and click does the same for a button. The tests cover logout and exit, the forced
 * logout when the chat connection reports a conflict, listener cleanup when a screen closes, an
 * expired token, and feedback, version check, disclaimer, about and invite. Every test except the
 * listener one first starts the test server and logs in a paid user.
 */
package com.belvarix.patient.activity.mine;

import static com.belvarix.patient.activity.login.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.login.LoginActivity;
import com.belvarix.patient.activity.login.LoginTest;
import com.belvarix.patient.bean.login.UserInfo;
import com.easemob.chat.EMChatManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SysSettingTest {

	/** 主页的"我的"页签 */
	static MineActivity mine() throws Exception {
		// await lets the requests the tab sends on startup finish before callers inspect it.
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		TestServer.await();
		return mine;
	}

	/** 点"我的"列表的一项，打开其界面 */
	static <T extends Activity> T open(MineActivity mine, int position, Class<T> c) throws Exception {
		((ListView) mine.findViewById(R.id.base_listview)).performItemClick(null, position, position);
		return TestServer.next(mine, c);
	}

	static <T extends Activity> T click(Activity a, int id, Class<T> c) throws Exception {
		// Works like open, but for any view id on any activity.
		a.findViewById(id).performClick();
		return TestServer.next(a, c);
	}

	@Test
	public void logsOutAndExits() throws Exception {
		TestServer.start();
		String token = TestServer.loginPaid("13570000004", "secret4").getToken();
		MineActivity mine = mine();
		// Position 7 of the "mine" list is settings.
		SysSettingActivity s = open(mine, 7, SysSettingActivity.class);
		s.findViewById(R.id.syssetting_unlogin_button).performClick();
		TestServer.await();
		// After logout the login screen is the last one started and the local token is null. The
		// old token sent straight to the server then gets respCode 2001.
		assertEquals(LoginActivity.class.getName(), LoginTest.started(RuntimeEnvironment.getApplication()));
		assertNull(UserInfo.getInstance().getToken());
		assertEquals(2001, TestServer.post("user/logout", token, null).getAsJsonObject("header").get("respCode").getAsInt());

		// Exit finishes both the settings screen and the "mine" screen beneath it.
		s.findViewById(R.id.syssetting_out_button).performClick();
		TestServer.await();
		assertTrue(s.isFinishing());
		assertTrue(mine.isFinishing());
	}

	@Test
	public void loggedInElsewhereLogsOut() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13570000019", "secret4");
		mine();
		// Calls the connection listener path with "conflict". The first idle runs the posted
		// dialog, and the second lets the work of the positive click finish before the login
		// screen is checked.
		EMChatManager.getInstance().disconnected("conflict");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("同一帐号已在其他设备登录", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), LoginTest.started(RuntimeEnvironment.getApplication()));
		assertNull(UserInfo.getInstance().getToken());
	}

	@Test
	public void closedScreenLeavesConflictListenerAndNewIntentShowsConflict() throws Exception {
		// Reads the chat manager's private listener list by reflection. Its size must be the same
		// before opening AboutActivity and after a full pause, stop and destroy, so a closed
		// screen leaves no listener behind.
		List<?> listeners = ReflectionHelpers.getField(EMChatManager.getInstance(), "connectionListeners");
		int before = listeners.size();
		ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
		about.get().findViewById(R.id.btn_left).performClick();
		about.pause().stop().destroy();
		assertEquals(before, listeners.size());
		// 已打开的界面收到带 conflict 的新 intent
		about = Robolectric.buildActivity(AboutActivity.class).setup();
		// A live screen that receives an intent with the conflict extra shows the same dialog as
		// the conflict callback.
		about.newIntent(new Intent().putExtra("conflict", true));
		assertEquals("同一帐号已在其他设备登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void staleTokenForcesLogout() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13570000014", "secret4");
		ModPhoneActivity m = click(open(mine(), 7, SysSettingActivity.class), R.id.syssetting_changephone_button, ModPhoneActivity.class);
		// 本机的 token 在服务器上已失效
		TestServer.post("user/logout", UserInfo.getInstance().getToken(), null);
		type(m, R.id.modphone_pwd_edittext, "secret4");
		type(m, R.id.modphone_phone_edittext, "13570000024");
		type(m, R.id.modphone_code_edittext, "123456");
		m.findViewById(R.id.btn_right1).performClick();
		TestServer.await();
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), LoginTest.started(RuntimeEnvironment.getApplication()));
		assertNull(UserInfo.getInstance().getToken());
	}

	@Test
	public void feedbackUpdateCheckDisclaimerAboutAndInvite() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13570000009", "secret9");
		MineActivity mine = mine();
		SysSettingActivity s = open(mine, 7, SysSettingActivity.class);
		// Submitting checks the title first and the content second, and each empty field has its
		// own toast.
		FeedbackActivity f = click(s, R.id.syssetting_feedback_button, FeedbackActivity.class);
		f.findViewById(R.id.btn_right1).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		type(f, R.id.feedback_title_edittext, "提醒");
		f.findViewById(R.id.btn_right1).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(f, R.id.feedback_content_edittext, "希望能设置多个服药提醒");
		f.findViewById(R.id.btn_right1).performClick();
		TestServer.await();
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());

		// 应用 1.0，服务器有 1.1：提示下载
		s.findViewById(R.id.syssetting_version_button).performClick();
		TestServer.await();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有最新的版本可供下载，现在就下载吗？", shadowOf(d).getMessage().toString());
		// Confirming the dialog starts an activity whose data is the download address of the newer
		// apk.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.await();
		assertEquals("http://www.app-download.example/palmhealth-1.1.apk", shadowOf(s).getNextStartedActivity().getData().toString());
		// 应用已是 1.1
		shadowOf(s.getPackageManager()).getInternalMutablePackageInfo(s.getPackageName()).versionName = "1.1";
		s = open(mine, 7, SysSettingActivity.class);
		s.findViewById(R.id.syssetting_version_button).performClick();
		TestServer.await();
		assertEquals("当前版本已经是最新", ShadowToast.getTextOfLatestToast());

		// The disclaimer screen loads a bundled asset page into its WebView.
		DisclaimerActivity dis = click(s, R.id.syssetting_disclaimer_button, DisclaimerActivity.class);
		assertEquals("file:///android_asset/html/disclaimer.html",
				shadowOf((WebView) dis.findViewById(R.id.disclaimer_content_webview)).getLastLoadedUrl());
		AboutActivity about = click(s, R.id.syssetting_about_button, AboutActivity.class);
		// The about screen shows the same versionName that was set above.
		assertEquals("1.1", ((TextView) about.findViewById(R.id.about_txt_textview1)).getText().toString());

		// 邀请：短信
		((ListView) mine.findViewById(R.id.base_listview)).performItemClick(null, 8, 8);
		Intent sms = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " smsto:", sms.getAction() + " " + sms.getData());
		assertTrue(sms.getStringExtra("sms_body").contains("http://www.app-download.example/move.html"));
	}
}
