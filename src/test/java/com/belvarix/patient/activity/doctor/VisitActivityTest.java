/*
 * Tests follow-up visit reminders. It covers the empty state, the checks on the three VisitTime
 * fields, the local alarms made for each visit, the visit list, and deleting a visit, which
 * removes only that visit's alarms. save() fills the days, disease and hospital fields, clicks
 * save and returns the latest toast.
 */
package com.belvarix.patient.activity.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.bean.Alarm;
import com.belvarix.patient.dao.mine.AlarmDao;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisitActivityTest {

	/** 在设置复诊时间界面填写并保存，返回提示 */
	private static String save(VisitTime t, String days, String disease, String hospital) throws Exception {
		((EditText) t.findViewById(R.id.ed_a)).setText(days);
		((EditText) t.findViewById(R.id.ed_b)).setText(disease);
		((EditText) t.findViewById(R.id.ed_c)).setText(hospital);
		// The returned toast is either the first failed check or the success text.
		t.findViewById(R.id.btn_right2).performClick();
		TestServer.await();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void followUpRemindersAndTheirMistakes() throws Exception {
		TestServer.start();
		TestServer.freshDb();
		TestServer.loginPaid("13988880007", "abc123");
		ActivityController<VisitActivity> c = Robolectric.buildActivity(VisitActivity.class).setup();
		TestServer.await();
		VisitActivity v = c.get();
		assertEquals(View.VISIBLE, v.findViewById(R.id.none).getVisibility());
		v.findViewById(R.id.btn_right1).performClick();
		VisitTime t = TestServer.next(v, VisitTime.class);
		// The checks run in order: empty days, days below 1, empty disease, empty hospital; none
		// of the failures stores an alarm.
		assertEquals("复诊时间不能为空", save(t, "", "高血压", "市立医院"));
		assertEquals("复诊时间不能小于1天", save(t, "0", "高血压", "市立医院"));
		assertEquals("疾病名称不能为空", save(t, "10", "", "市立医院"));
		assertEquals("医院名称不能为空", save(t, "10", "高血压", ""));
		assertEquals(0, new AlarmDao(t).queryAll().size());
		// 10天后复诊：第7天和当天各一个闹钟；2天后复诊：只有当天的
		assertEquals("添加成功", save(t, "10", "高血压", "市立医院"));
		// A successful save finishes VisitTime, so the second visit needs a new instance.
		assertTrue(t.isFinishing());
		t = Robolectric.buildActivity(VisitTime.class).setup().get();
		assertEquals("添加成功", save(t, "2", "感冒", "中心医院"));
		List<Alarm> alarms = new AlarmDao(t).queryAll();
		assertEquals(3, alarms.size());
		// Alarm 0 is the day-7 reminder of the first visit, and alarm 2 is the second visit's
		// same-day reminder.
		assertEquals("复诊提醒：您将在3天后去市立医院复诊高血压疾病", alarms.get(0).getData());
		assertEquals("复诊提醒：您将在今天去中心医院复诊感冒疾病", alarms.get(2).getData());
		// 回到复诊提示，列出两条
		c.pause().resume();
		TestServer.await();
		ListView l = v.findViewById(R.id.list_visit);
		assertEquals(2, l.getAdapter().getCount());
		// Row 0 is the 2-day visit, and its date is today plus two days on the test machine's
		// clock.
		assertEquals("请于" + LocalDate.now().plusDays(2) + "到中心医院复诊（感冒）",
				((TextView) l.getAdapter().getView(0, null, l).findViewById(R.id.tv_hospitalname)).getText().toString());
		assertEquals(View.GONE, v.findViewById(R.id.none).getVisibility());
		// 长按删除市立医院那条：它的两个提醒取消，另一条的留着
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.await();
		assertEquals(1, l.getAdapter().getCount());
		alarms = new AlarmDao(v).queryAll();
		assertEquals(1, alarms.size());
		assertEquals("复诊提醒：您将在今天去中心医院复诊感冒疾病", alarms.get(0).getData());
		// Only the second visit's alarm remains, both in the alarm table and scheduled in the
		// AlarmManager.
		assertEquals(1, shadowOf(v.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
	}
}
