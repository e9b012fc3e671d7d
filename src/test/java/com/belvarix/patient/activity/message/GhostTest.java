/*
 * Tests the epidemic-report flow that is reached from the message screen. Before each test, system
 * properties supply a fixed latitude, longitude and city for the app's location lookup; after each
 * test they are cleared. ghosts logs in a paid user and opens GhostActivity by clicking linear_1
 * on MessageActivity. The tests then cover: which nearby reports are listed, collecting a report
 * only once, the hotline dial intent, and feedback validation through the popup menu.
 */
package com.belvarix.patient.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.bean.Ghost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GhostTest {

	/** 百度定位替身报告的位置：青岛 */
	@Before
	public void locate() {
		System.setProperty("palmhealth.lat", "36.07");
		System.setProperty("palmhealth.lng", "120.38");
		System.setProperty("palmhealth.city", "青岛市");
	}

	@After
	public void unlocate() {
		// Clearing the properties stops the fixed location from leaking into other tests that run
		// in the same JVM.
		System.clearProperty("palmhealth.lat");
		System.clearProperty("palmhealth.lng");
		System.clearProperty("palmhealth.city");
	}

	/** 付费用户从“消息”页进疫情播报 */
	static GhostActivity ghosts(String phone) throws Exception {
		TestServer.start();
		TestServer.loginPaid(phone, "123456");
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class).setup().get();
		m.findViewById(R.id.linear_1).performClick();
		return TestServer.next(m, GhostActivity.class);
	}

	@Test
	public void epidemicsNearMeReadAndCollectedOnce() throws Exception {
		GhostActivity g = ghosts("13800009201");
		ListView list = g.findViewById(R.id.list_ghost);
		assertEquals(2, list.getCount()); // 青岛、济南；北京在500公里外
		assertEquals("青岛市进入流感高发期", ((Ghost) list.getItemAtPosition(0)).getInfo());
		shadowOf(list).performItemClick(0);
		GhostDetailActivity d = TestServer.next(g, GhostDetailActivity.class);
		assertEquals("流感预警", ((TextView) d.findViewById(R.id.m_title_textview)).getText().toString());
		d.findViewById(R.id.btn_right1).performClick();
		// The second click on the same button reaches the already-collected branch, which shows
		// that a report is not collected twice.
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.btn_right1).performClick();
		assertEquals("您已经收藏过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hotlineAndFeedback() throws Exception {
		GhostActivity g = ghosts("13800009202");
		g.findViewById(R.id.t_tel).performClick();
		// Clicking t_tel must start an ACTION_DIAL intent, which opens the dialer with the number
		// filled in rather than placing the call.
		Intent dial = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12320", dial.getDataString());

		g.findViewById(R.id.btn_right2).performClick(); // 菜单：疫情反馈
		// The feedback menu is shown in a PopupWindow, so its ListView is found through the
		// application's latest popup and not among the activity's own views.
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		shadowOf(menu).performItemClick(0);
		GhostFeedbackActivity f = TestServer.next(g, GhostFeedbackActivity.class);
		((EditText) f.findViewById(R.id.EditText1)).setText("  ");
		// Text made only of spaces is rejected with the fill-in prompt, so blank content counts as
		// empty.
		f.findViewById(R.id.btn_right1).performClick();
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.EditText1)).setText("小区出现多例发热");
		f.findViewById(R.id.btn_right1).performClick();
		// The thank-you toast and finishing only happen after the server replies, so the test
		// waits before checking them.
		TestServer.await();
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
	}
}
