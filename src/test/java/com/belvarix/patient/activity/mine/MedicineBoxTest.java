/*
 * Tests the medicine box. box resets the database, logs in a paid user and hires doctor 1001
 * through the server. It may also add medicines for 3 days at two times, then opens BoxActivity
 * from row 1 of MineActivity and waits for its data. row renders an adapter row directly, and save
 * clicks btn_right2 and checks the toast after the server reply. The tests cover four things:
 * adding a medicine and its validation order (medicine, then daily times, then days), the alarms
 * this creates, deleting and retaking from history, and medicine feedback.
 */
package com.belvarix.patient.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.dao.mine.AlarmDao;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 药箱：我的药品与医生指导、新增药品(搜索、服药时间、天数)及其提醒、历史记录、用药反馈 */
@RunWith(RobolectricTestRunner.class)
public class MedicineBoxTest {
	/**
	 * The token is kept from box so the tests can also query the server directly.
	 */
	private String token;

	/** 已交年费的用户，聘了免费的张明医生(他开了络活喜、拜阿司匹灵)，药盒里先放入 medicineIds */
	private ActivityController<BoxActivity> box(String phone, String... medicineIds) throws Exception {
		TestServer.start();
		TestServer.freshDb();
		token = TestServer.loginPaid(phone, "abc123").getToken();
		JsonObject b = new JsonObject();
		b.addProperty("doctorId", "1001");
		TestServer.post("pfamilydoc/addFamilyDctor", token, b);
		for (String id : medicineIds) {
			b = new JsonObject();
			b.addProperty("medicineId", id);
			b.addProperty("days", 3);
			b.addProperty("times", "08:00,20:00");
			TestServer.post("pmydoc/addMed", token, b);
		}
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		((ListView) mine.findViewById(R.id.base_listview)).performItemClick(null, 1, 1);
		ActivityController<BoxActivity> c = Robolectric.buildActivity(BoxActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
		TestServer.await();
		return c;
	}

	static View row(ListView lv, int pos) {
		// A null convertView makes the adapter inflate a fresh row, so rows can be checked even
		// though the ListView was never laid out.
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		// Searching from the decor view lets the View helper find ids anywhere in the activity.
		return text(a.getWindow().getDecorView(), id);
	}

	static void save(Activity a, String toast) throws Exception {
		a.findViewById(R.id.btn_right2).performClick();
		TestServer.await();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addMedicineWithItsReminders() throws Exception {
		ActivityController<BoxActivity> c = box("13900001001");
		BoxActivity box = c.get();
		ListView mine = box.findViewById(R.id.list_are), guide = box.findViewById(R.id.list_guide);
		// bu_2 switches to the doctor-guide list. "My medicines" is empty because box was given no
		// medicine ids.
		box.findViewById(R.id.bu_2).performClick();
		assertEquals(0, mine.getAdapter().getCount());
		assertEquals("苯磺酸氨氯地平片", text(row(guide, 0), R.id.y_name));
		assertEquals("指导医生:张明", text(row(guide, 1), R.id.doctorName));

		box.findViewById(R.id.btn_right2).performClick();
		Add add = TestServer.next(box, Add.class);
		// Saving with no medicine chosen shows the choose-medicine toast first. The saves that
		// follow show the remaining order: daily times, then days.
		save(add, "请选择药品之后再保存");
		add.findViewById(R.id.lin).performClick();
		Intent search = shadowOf(add).getNextStartedActivityForResult().intent;
		// The search screen is started for a result. The test builds it itself and later passes
		// its result code and Intent back through receiveResult.
		SerchMedical sm = TestServer.open(search);
		((EditText) sm.findViewById(R.id.editText1)).setText("片");
		sm.findViewById(R.id.b_search).performClick();
		TestServer.await();
		ListView found = sm.findViewById(R.id.listView1);
		assertEquals("药品名：泰诺", text(row(found, 2), R.id.textView1));
		int n = found.getAdapter().getCount();
		// Repeating the same search must not append duplicates, so the count stays at n.
		sm.findViewById(R.id.b_search).performClick(); // 同一关键字再搜一次
		TestServer.await();
		assertEquals(n, found.getAdapter().getCount());
		found.performItemClick(null, 1, 1);
		shadowOf(add).receiveResult(search, shadowOf(sm).getResultCode(), shadowOf(sm).getResultIntent());
		assertEquals("拜阿司匹灵", text(add, R.id.View));

		save(add, "请输入日服时间");
		add.findViewById(R.id.lin_time).performClick();
		Intent times = shadowOf(add).getNextStartedActivityForResult().intent;
		SetTime st = TestServer.open(times);
		// The loop makes six attempts, for h = 7 to 12. The sixth click (h=12) opens no time
		// dialog and only shows the at-most-five toast, leaving five times from 07:30 to 11:30.
		for (int h = 7; h <= 12; h++) {
			st.findViewById(R.id.imageTime).performClick();
			if (h < 12) {
				TimePickerDialog d = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
				d.updateTime(h, 30);
				d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
		}
		assertEquals("最多只可设置五个时间段", ShadowToast.getTextOfLatestToast());
		assertEquals("5", text(st, R.id.textTimeCount));
		st.findViewById(R.id.btn_right2).performClick();
		shadowOf(add).receiveResult(times, shadowOf(st).getResultCode(), shadowOf(st).getResultIntent());
		// The chosen times come back joined by commas, in the order they were added.
		assertEquals("07:30,08:30,09:30,10:30,11:30", text(add, R.id.tv_time));

		save(add, "请输入服用天数");
		((EditText) add.findViewById(R.id.ed_days)).setText("2");
		save(add, "保存成功");
		assertTrue(add.isFinishing());
		// 每天每个时间一个提醒，记在alarm表中
		AlarmManager am = add.getSystemService(AlarmManager.class);
		// One alarm per day per time: 2 days × 5 times = 10 scheduled alarms and 10 rows in the
		// alarm table. The first row's text names the chosen medicine.
		assertEquals(10, shadowOf(am).getScheduledAlarms().size());
		assertEquals(10, new AlarmDao(add).queryAll().size());
		assertEquals("服药提醒：您该服用拜阿司匹灵了", new AlarmDao(add).queryAll().get(0).getData());

		// Pausing and resuming makes the box reload from the server. bu_1 then shows "my
		// medicines", where the fifth time slot holds 11:30.
		c.pause().resume();
		TestServer.await();
		box.findViewById(R.id.bu_1).performClick();
		View r = row(mine, 0);
		assertEquals("拜阿司匹灵", text(r, R.id.title_name));
		assertEquals("服用2天", text(r, R.id.days));
		assertEquals("11:30", text(r, R.id.date5));
	}

	@Test
	public void historyDeletesAndTakesAgain() throws Exception {
		// Medicines 3 and 5 are added first, so the history list starts with two entries.
		BoxActivity box = box("13900001002", "3", "5").get();
		box.findViewById(R.id.btn_right1).performClick();
		History h = TestServer.next(box, History.class);
		ListView lv = h.findViewById(R.id.list_hostory);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("芬必得", text(row(lv, 0), R.id.hs_1));

		// The long-click listener is called directly with a null view, because rows are never laid
		// out in this test.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.await();
		assertEquals(1, lv.getAdapter().getCount());
		JsonObject b = new JsonObject();
		b.addProperty("type", 1);
		// The server query with type 1 reports one remaining row, which confirms the deletion
		// reached the server.
		assertEquals(1, TestServer.post("pmydoc/getUserMed", token, b).getAsJsonObject("body").get("rows").getAsInt());

		// tv_add on the remaining row opens Add, prefilled with that medicine's name and its
		// attention note.
		row(lv, 0).findViewById(R.id.tv_add).performClick();
		Add add = TestServer.next(h, Add.class);
		assertEquals("泰诺", text(add, R.id.View));
		assertEquals("服药期间不得驾驶", text(add, R.id.tv_attention));
		add.findViewById(R.id.lin_time).performClick();
		Intent times = shadowOf(add).getNextStartedActivityForResult().intent;
		SetTime st = TestServer.open(times);
		st.findViewById(R.id.imageTime).performClick();
		// Accepting the time dialog without changes adds one time, which is enough to pass the
		// times check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		st.findViewById(R.id.btn_right2).performClick();
		shadowOf(add).receiveResult(times, shadowOf(st).getResultCode(), shadowOf(st).getResultIntent());
		((EditText) add.findViewById(R.id.ed_days)).setText("5");
		save(add, "保存成功"); // 仍在服用的药重新开始疗程，药盒里仍是一条
		assertEquals(1, TestServer.post("pmydoc/getUserMed", token, b).getAsJsonObject("body").get("rows").getAsInt());
	}

	@Test
	public void feedbackOnAMedicine() throws Exception {
		BoxActivity box = box("13900001003", "2").get();
		// The bu button in the first "my medicines" row opens the feedback screen. It shows the
		// medicine name and its maker.
		row(box.findViewById(R.id.list_are), 0).findViewById(R.id.bu).performClick();
		Result res = TestServer.next(box, Result.class);
		assertEquals("拜阿司匹灵", text(res, R.id.tv1));
		assertEquals("拜耳医药保健有限公司", text(res, R.id.tv2));
		// r2 and r11 pick answers before the free-text note is typed and saved.
		res.findViewById(R.id.r2).performClick();
		res.findViewById(R.id.r11).performClick();
		((EditText) res.findViewById(R.id.ed_more)).setText("胃有些不适");
		save(res, "保存成功！");
		assertTrue(res.isFinishing());
	}
}
