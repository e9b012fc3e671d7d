/*
 * Checks the emergency article screen end to end. It starts the test server, logs in a paid user
 * and launches EmergencyActivity directly by Intent. After the server reply it expects three
 * articles, then opens the second one. The detail screen's title, author, source and date lines
 * are checked.
 */
package com.belvarix.patient.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmergencyTest {

	@Test
	public void emergencyArticles() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13800009301", "123456");
		// 应用里没有入口：按 Intent 启动
		EmergencyActivity e = Robolectric.buildActivity(EmergencyActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EmergencyActivity.class)).setup().get();
		// The list is only counted after TestServer.await, because the articles come from the test
		// server rather than from setup.
		TestServer.await();
		ListView list = e.findViewById(R.id.list);
		assertEquals(3, list.getCount());
		shadowOf(list).performItemClick(1);
		EmergencyInfo info = TestServer.next(e, EmergencyInfo.class);
		assertEquals("烫伤后的正确处理", text(info, R.id.tv_title));
		assertEquals("作者：烧伤科", text(info, R.id.tv_author));
		assertEquals("文章来源：山东大学齐鲁医院", text(info, R.id.tv_sources));
		// Only the prefix is compared, because the read count that follows it is not pinned by the
		// test.
		assertTrue(text(info, R.id.tv_date).startsWith("创建时间：2016-01-02  阅读量："));
	}

	/**
	 * Reads a view's current text as a String from any activity; the cast means the id must name a
	 * TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
