/*
 * Covers where LauncherActivity sends the user. A first-time user goes through the guide pages and
 * the disclaimer before reaching login. Later launches skip each step already completed, and a
 * paid logged-in user lands on HomeActivity with its four tabs. The nested shadows replace
 * Robolectric's built-in TabHost, TabSpec and ActivityGroup shadows so real tab activities start,
 * and they make the SDK-sandbox intent check answer false. launch idles the main looper before
 * TestServer.next reads the started screen.
 */
package com.belvarix.patient.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.HomeActivity;
import com.belvarix.patient.activity.doctor.DoctorActivity;
import com.belvarix.patient.activity.message.MessageActivity;
import com.belvarix.patient.activity.mine.MineActivity;
import com.belvarix.patient.activity.subhealth.SubhealthActivity;
import com.belvarix.patient.bean.login.UserInfo;
import com.easemob.chat.EMMessage;
import com.eldero.csihelper.util.JsonUtil;
import com.eldero.csihelper.util.SPUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { StartTest.RealTabHost.class, StartTest.RealTabSpec.class, StartTest.RealActivityGroup.class, StartTest.NoSdkSandbox.class })
public class StartTest {

	/** Robolectric的TabHost与ActivityGroup是假的(不启动标签页)，改用真的 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// Like RealTabHost and RealActivityGroup, an empty shadow body replaces Robolectric's own
	// shadow for the class, so its real framework code runs.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// SdkSandboxActivityAuthority is not in the public SDK, so the shadow is bound by class name
	// with isInAndroidSdk set to false.
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context c, Intent i) {
			// Returning false makes every intent be handled as an ordinary activity start.
			return false;
		}
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/** 启动LauncherActivity，等启动画面结束 */
	static Activity launch() {
		Activity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// idleFor runs main-looper tasks due within one second. The launcher's delayed hand-off
		// must fall inside that window, or the caller's next finds no started screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}

	@Test
	public void firstTimeUserGoesThroughGuideAndDisclaimerToLogin() throws Exception {
		TestServer.start();
		GuideActivity guide = TestServer.next(launch(), GuideActivity.class);
		ViewFlipper pages = guide.findViewById(R.id.guide_view_pager);
		// On the first two pages start_btn stays GONE, and a click on the page itself flips to the
		// next page.
		for (int i = 0; i < 2; i++) { // 点击翻页
			assertEquals(View.GONE, pages.getCurrentView().findViewById(R.id.start_btn).getVisibility());
			pages.getCurrentView().performClick();
		}
		// The button is clicked on the third page, which finishes the guide and opens the
		// disclaimer.
		pages.getCurrentView().findViewById(R.id.start_btn).performClick();
		assertTrue(guide.isFinishing());
		DisclaimerActivity disclaimer = TestServer.next(guide, DisclaimerActivity.class);
		assertEquals("免责声明", ((TextView) disclaimer.findViewById(R.id.t_title)).getText().toString());
		assertEquals("file:///android_asset/html/disclaimer.html", shadowOf((WebView) disclaimer.findViewById(R.id.webView1)).getLastLoadedUrl());
		// A relaunch before confirming still lands on the disclaimer, so agreement is only
		// recorded by the confirm click.
		TestServer.next(launch(), DisclaimerActivity.class); // 未同意就离开，下次仍是免责声明
		disclaimer.findViewById(R.id.tvconfirm).performClick();
		LoginActivity login = TestServer.next(disclaimer, LoginActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.b_login).getVisibility());
		// After confirming, a fresh launch goes straight to login.
		TestServer.next(launch(), LoginActivity.class); // 下次启动直接登录
	}

	@Test
	public void paidUserStartsOnHomeWithItsFourTabs() throws Exception {
		TestServer.start();
		// 年费未交的已登录用户(已同意免责声明)启动到登录页
		SPUtil.put("p_guide", "d", true);
		// The JSON returned by registerAndLogin is turned back into a UserInfo and saved through
		// saveInfoCach.
		JsonUtil.json2Entity(TestServer.registerAndLogin("13800000022", "secret1").toString(), UserInfo.class).saveInfoCach();
		TestServer.next(launch(), LoginActivity.class);

		UserInfo user = TestServer.loginPaid("13800000021", "secret1");
		HomeActivity home = TestServer.next(launch(), HomeActivity.class);
		assertEquals("有最新的版本可供下载，现在就下载吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Polls until a newly created text message's sender equals the user's chat username, which
		// shows the chat login finished after the launch.
		assertTrue(TestServer.awaitUntil(() -> user.getHxUsername().equals(EMMessage.createSendMessage(EMMessage.Type.TXT).getFrom())));
		TabWidget tabs = ((TabHost) home.findViewById(R.id.tabhost_approval)).getTabWidget();
		Class<?>[] screens = { MessageActivity.class, DoctorActivity.class, MineActivity.class, SubhealthActivity.class };
		String labels = "";
		// Each tab is clicked and awaited before its label is read. Labels are concatenated in tab
		// order and compared once after the loop.
		for (int i = 0; i < 4; i++) {
			tabs.getChildTabViewAt(i).performClick();
			TestServer.await();
			labels += ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_label)).getText();
			// Each tab must start its own activity class and show its window; this relies on the
			// real TabHost and ActivityGroup shadows above.
			assertEquals(screens[i], home.getCurrentActivity().getClass());
			assertTrue(home.getCurrentActivity().getWindow().getDecorView().isShown());
		}
		assertEquals("消息医生我的亚健康", labels);
	}
}
