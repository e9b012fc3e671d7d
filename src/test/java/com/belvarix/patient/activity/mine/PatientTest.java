/*
 * Drives the patient list screen end to end with Robolectric, against the local test server, using
 * a fresh database and a paid login. The helper save fills in and submits the add/edit form that
 * the list just started, then runs a pause and resume on the list controller before the test reads
 * the list. The helper names flattens the adapter into one string so a single assertion can
 * compare it. The test first checks three rejected inputs by their toast text, then adds two
 * patients, edits the first and deletes the second. Finally it fills the table directly through
 * the DAO to reach the ten-patient cap.
 */
package com.belvarix.patient.activity.mine;

import static com.belvarix.patient.activity.login.RegisterTest.type;
import static com.belvarix.patient.activity.mine.SysSettingTest.mine;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.bean.mine.AddPatient;
import com.belvarix.patient.dao.mine.NewPatientDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientTest {

	/** 在新增/编辑界面填写并保存，回到就诊人列表 */
	private static void save(ActivityController<PatientActivity> c, Intent intent, String name, String age, String id, String phone) {
		// The form is built from the intent the list screen started, so it gets the same extras
		// and opens in add or edit mode as the caller chose. The women radio button is always
		// selected, and btn_right2 submits the form.
		Activity a = Robolectric.buildActivity(NewAdd.class, intent).setup().get();
		type(a, R.id.ed_name, name);
		type(a, R.id.ed_age, age);
		type(a, R.id.ed_number, id);
		type(a, R.id.ed_phone, phone);
		a.findViewById(R.id.rd_women).performClick();
		a.findViewById(R.id.btn_right2).performClick();
		// The pause and resume give the list screen a lifecycle pass after the form closes. The
		// later names(lv) checks rely on this to see the saved row.
		c.pause().resume();
	}

	private static String names(ListView lv) {
		StringBuilder b = new StringBuilder();
		// Each item is cast to AddPatient and written as name followed by phone. Items are
		// separated by a space and the result is trimmed, so rows (A, 1) and (B, 2) give "A1 B2".
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			AddPatient p = (AddPatient) lv.getAdapter().getItem(i);
			b.append(p.getName()).append(p.getPhone()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void addsEditsDeletesAtMostTen() throws Exception {
		TestServer.start();
		TestServer.freshDb();
		TestServer.loginPaid("13570000008", "secret8");
		MineActivity mine = mine();
		((ListView) mine.findViewById(R.id.base_listview)).performItemClick(null, 3, 3);
		ActivityController<PatientActivity> c = Robolectric.buildActivity(PatientActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
		PatientActivity p = c.get();
		ListView lv = p.findViewById(R.id.lv_patient);

		// Each row holds name, age, id number, phone and the expected toast. Each row breaks one
		// field of the valid set: age 130 is outside 0..120, the id has only 14 digits, and the
		// phone has 4 digits.
		String[][] wrong = { { "李娜", "130", "370202199001010011", "13570000018", "年龄必须在0~120之间" },
				{ "李娜", "30", "37020219900101", "13570000018", "身份证号不合法" },
				{ "李娜", "30", "370202199001010011", "1357", "电话不合法" } };
		for (String[] w : wrong) {
			// On the list screen btn_right2 opens the add form. save consumes the intent that this
			// starts.
			p.findViewById(R.id.btn_right2).performClick();
			save(c, shadowOf(p).getNextStartedActivity(), w[0], w[1], w[2], w[3]);
			assertEquals(w[4], ShadowToast.getTextOfLatestToast());
		}
		p.findViewById(R.id.btn_right2).performClick();
		save(c, shadowOf(p).getNextStartedActivity(), "李娜", "30", "370202199001010011", "13570000018");
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.btn_right2).performClick();
		save(c, shadowOf(p).getNextStartedActivity(), "王芳", "62", "370202196301010022", "13570000028");
		assertEquals("李娜13570000018 王芳13570000028", names(lv));

		// 编辑、删除
		lv.performItemClick(null, 0, 0);
		// The row click just above opened row 0 in edit mode. Saving with a new phone changes that
		// row instead of adding one, which the single-entry check below confirms.
		save(c, shadowOf(p).getNextStartedActivity(), "李娜", "30", "370202199001010011", "13570000038");
		// A long press on row 1 opens a confirm dialog, and its positive button deletes the row.
		// await lets the resulting server work finish before the list is read.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.await();
		assertEquals("李娜13570000038", names(lv));

		// 最多10位
		NewPatientDao dao = new NewPatientDao(p);
		// Nine inserted rows plus the one that is left make ten. After a resume, the next add tap
		// is refused with the cap toast instead of opening the form.
		for (int i = 0; i < 9; i++) {
			dao.insert(new AddPatient());
		}
		c.pause().resume();
		p.findViewById(R.id.btn_right2).performClick();
		assertEquals("最多添加10位就诊人", ShadowToast.getTextOfLatestToast());
	}
}
