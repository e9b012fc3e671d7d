/*
 * Robolectric tests for two behaviours of the tab screens: the title shows the weather of the
 * located city, and a usage report reaches the server only after the process has left the
 * foreground. freshProcessIn sets the palmhealth.* system properties to a city and its
 * coordinates. forgetLocation clears the static location fields and the private static weather
 * cache, so each case starts as if the process had just launched. unlocate undoes both after every
 * test. idleLongTimePool waits for the long-running thread pool to drain before the report count
 * on the test server is read.
 */
package com.belvarix.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.doctor.DoctorActivity;
import com.belvarix.patient.activity.message.MessageActivity;
import com.belvarix.patient.activity.mine.MineActivity;
import com.belvarix.patient.activity.subhealth.SubhealthActivity;
import com.belvarix.patient.bean.login.UserInfo;
import com.eldero.csihelper.util.ThreadPoolUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherAndUsageTest {

	/** 应用进程刚启动、百度定位在 city：天气的静态缓存为空(同一JVM里别的测试可能已取过) */
	static void freshProcessIn(String city, String lat, String lng) throws Exception {
		// The properties are set first and the static fields cleared afterwards, so the next
		// screen cannot reuse the previous city's location or weather.
		System.setProperty("palmhealth.lat", lat);
		System.setProperty("palmhealth.lng", lng);
		System.setProperty("palmhealth.city", city);
		forgetLocation();
	}

	static void forgetLocation() throws Exception {
		// The chained assignment sets both lng and lat to 0.
		PalmHealthApplication.lat = PalmHealthApplication.lng = 0;
		PalmHealthApplication.locCity = null;
		// weather is a private static field, so it is reached by reflection, and set(null, null)
		// clears it because a static field takes a null receiver.
		Field weather = PalmHealthApplication.class.getDeclaredField("weather");
		weather.setAccessible(true);
		weather.set(null, null);
	}

	static String title(Class<? extends Activity> tab) throws Exception {
		// setup() runs create, start and resume; TestServer.await() then lets the server replies
		// arrive before t_title is read.
		Activity a = Robolectric.buildActivity(tab).setup().get();
		TestServer.await();
		return ((TextView) a.findViewById(R.id.t_title)).getText().toString();
	}

	@After
	public void unlocate() throws Exception {
		// Clearing the properties and the static state keeps a later test in the same JVM from
		// starting with this test's location.
		System.clearProperty("palmhealth.lat");
		System.clearProperty("palmhealth.lng");
		System.clearProperty("palmhealth.city");
		forgetLocation();
	}

	@Test
	public void weatherOfTheLocatedCityInTheFourTabTitles() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13800009601", "123456");
		freshProcessIn("上海市", "31.23", "121.47"); // 该城市没有天气：标题空着
		// The title stays empty for a city the server returns no weather for.
		assertEquals("", title(MessageActivity.class));

		// After the city changes, each of the four tabs must build the same "weather  low~high
		// city" title on its own.
		freshProcessIn("青岛市", "36.07", "120.38");
		for (Class<? extends Activity> tab : Arrays.asList(MessageActivity.class, DoctorActivity.class,
				MineActivity.class, SubhealthActivity.class)) {
			assertEquals("晴  12℃~20℃  青岛市", title(tab));
		}
	}

	@Test
	public void usageReportedOnlyWhenTheAppGoesToTheBackground() throws Exception {
		StubServer server = TestServer.start();
		UserInfo u = TestServer.loginPaid("13800009602", "123456");
		ActivityController<MessageActivity> c = Robolectric.buildActivity(MessageActivity.class).setup();
		c.pause().stop(); // 应用仍在前台(如打开了应用的另一个界面)：不报
		// Waiting before counting makes sure a report already handed to the pool would have
		// reached the server.
		idleLongTimePool();
		assertEquals(0, server.stats(u.getUserId()));

		Application app = RuntimeEnvironment.getApplication();
		// A process entry for this package and pid, marked as cached on the next line.
		RunningAppProcessInfo p = new RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		p.importance = RunningAppProcessInfo.IMPORTANCE_CACHED; // 按了Home键：进程到了后台
		// The shadow ActivityManager now lists only this one process, so a foreground check made
		// through it sees the app as backgrounded.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
		// The first stop sent nothing, so exactly one report is expected from this second stop.
		c.restart().resume().pause().stop();
		idleLongTimePool();
		assertEquals(1, server.stats(u.getUserId()));
	}

	/** 等 BaseActivity.onStop 交给后台线程池的统计上报做完 */
	static void idleLongTimePool() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.LONGTIME_THREAD_POOL;
		// The loop ends only after three polls in a row, 20 ms apart, find no active thread and an
		// empty queue; any busy poll resets quiet to 0, so idle, idle, busy, idle, idle, idle
		// takes six polls.
		for (int quiet = 0; quiet < 3; Thread.sleep(20)) {
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
		}
	}
}
