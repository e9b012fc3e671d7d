/*
 * Checks per-user isolation across four DAOs that share one fresh database. Rows written while
 * user 1 is cached cannot be seen by user 2 for collects, patients and notices, but alarms are
 * returned for every user. loginAs caches a minimal UserInfo holding only userId and token, which
 * is enough for these DAOs.
 */
package com.belvarix.patient.dao.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belvarix.patient.TestServer;
import com.belvarix.patient.bean.Alarm;
import com.belvarix.patient.bean.GongGao;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.bean.mine.AddPatient;
import com.belvarix.patient.bean.mine.Collect;
import com.eldero.csihelper.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static void loginAs(String userId) {
		// For id "1" this caches {"userId":"1","token":"t1"}.
		JsonUtil.json2Entity("{\"userId\":\"" + userId + "\",\"token\":\"t" + userId + "\"}", UserInfo.class).saveInfoCach();
	}

	@Test
	public void eachUserSeesOnlyHisOwnRows() {
		TestServer.freshDb();
		CollectDao collects = new CollectDao(context);
		NewPatientDao patients = new NewPatientDao(context);
		AlarmDao alarms = new AlarmDao(context);
		SQLiteHelper notices = new SQLiteHelper(context);

		loginAs("1");
		Collect c = new Collect();
		c.setId("n1");
		c.setTitle("医院新闻");
		c.setContent("内容");
		c.setType(1);
		collects.insert(c);
		AddPatient p = new AddPatient();
		p.setName("张三");
		p.setPhone("13912345678");
		patients.insert(p);
		Alarm a = new Alarm();
		a.setId("a1");
		a.setTriggerAtMillis(1000L);
		a.setWhat(2);
		a.setData("阿司匹林");
		alarms.insert(a);
		GongGao g = new GongGao();
		g.setId("g1");
		g.setTitle("群公告");
		g.setDoctorid("d1");
		notices.insert(g);

		assertEquals("医院新闻", collects.queryAll().get(0).getTitle());
		assertTrue(collects.isExist("n1"));
		assertEquals("张三", patients.queryAll().get(0).getName());
		assertEquals("阿司匹林", alarms.queryAll().get(0).getData());
		// Notices are also keyed by doctor id, so d1 has one row and d2 has none.
		assertEquals("群公告", notices.queryAll("d1").get(0).getTitle());
		assertEquals(0, notices.queryAll("d2").size());

		loginAs("2");
		assertEquals(0, collects.queryAll().size());
		assertFalse(collects.isExist("n1"));
		assertEquals(0, patients.queryAll().size());
		assertEquals(0, notices.queryAll("d1").size());
		// delete returns the number of affected rows. A 0 here shows that user 2 cannot remove
		// user 1's notice.
		assertEquals(0, notices.delete("g1"));
		// 开机重设提醒要取回所有用户的提醒
		assertEquals(1, alarms.queryAll().size());

		loginAs("1");
		// Back as user 1, each delete removes exactly one row, and the sum of the three remaining
		// lists is 0.
		assertEquals(1, collects.delete("n1"));
		assertEquals(1, patients.delete(patients.queryAll().get(0).getId()));
		assertEquals(1, alarms.delete("a1"));
		assertEquals(1, notices.delete("g1"));
		assertEquals(0, collects.queryAll().size() + patients.queryAll().size() + alarms.queryAll().size());
	}
}
