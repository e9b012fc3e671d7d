/*
 * Checks that hiring a doctor from EmployActivity waits for a completed profile. The first hire
 * click only toasts and opens UpPersonalInfoActivity. There, name, gender, birthday, followed
 * disease and ID number are checked in turn before the save goes to the server and updates
 * UserInfo. After the save, the same hire button shows the payment-choice dialog. pickDate drives
 * the birthday dialog and is public so other tests can reuse it.
 */
package com.belvarix.patient.activity.login;

import static com.belvarix.patient.activity.login.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.doctor.EmployActivity;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.bean.login.UserInfo;
import com.eldero.csihelper.util.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpPersonalInfoTest {

	/** 点生日按钮，在日期对话框里选一天 */
	public static void pickDate(Activity a, int y, int m, int d) throws Exception {
		// The next line casts the latest dialog, so nothing else may open a dialog between this
		// click and that cast.
		a.findViewById(R.id.e_p_info_birthday_button).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, as DatePicker does, so the stored birthday reads
		// one month higher than m.
		date.updateDate(y, m, d);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.await();
	}

	@Test
	public void hiringWaitsForTheCompletedProfile() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13570000006", "secret6");
		// The doctor parsed from JSON goes in as an extra together with its id as a separate
		// string extra, the two values EmployActivity is started with.
		Doctor d = JsonUtil.json2Entity("{\"id\":\"1002\",\"realName\":\"李华\",\"engagePrice\":200,\"engageTime\":365}", Doctor.class);
		EmployActivity employ = Robolectric.buildActivity(EmployActivity.class,
				new Intent().putExtra("doctor", d).putExtra("doctorId", "1002")).setup().get();
		// With an incomplete profile, the hire click only shows a toast and starts the profile
		// screen.
		employ.findViewById(R.id.zifu_bu).performClick();
		assertEquals("请完善个人信息", ShadowToast.getTextOfLatestToast());
		UpPersonalInfoActivity up = TestServer.next(employ, UpPersonalInfoActivity.class);

		type(up, R.id.e_p_info_name_edittext, "Li");
		up.findViewById(R.id.btn_right1).performClick();
		// Validation stops at the first failing field, so each round fixes one field and the next
		// save names the next problem.
		assertEquals("姓名必须在2~5个字之间，且为中文", ShadowToast.getTextOfLatestToast());
		type(up, R.id.e_p_info_name_edittext, "王丽");
		up.findViewById(R.id.e_p_info_gpw_radiobutton).performClick();
		pickDate(up, 1980, 4, 6);
		up.findViewById(R.id.btn_right1).performClick();
		assertEquals("请选择关注疾病", ShadowToast.getTextOfLatestToast());

		// 关注疾病从疾病列表选
		up.findViewById(R.id.e_p_info_caresick_edittext).performClick();
		// The disease field starts DiseaseListActivity. The test builds that screen from the same
		// intent and hands its result back through receiveResult, as the platform would.
		Intent pick = shadowOf(up).getNextStartedActivity();
		DiseaseListActivity list = Robolectric.buildActivity(DiseaseListActivity.class, pick).setup().get();
		TestServer.await();
		ListView lv = list.findViewById(R.id.list_disease);
		// Position 1 of the list is chosen; the disease id saved later comes from this choice.
		lv.performItemClick(null, 1, 1);
		shadowOf(up).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("冠心病", ((TextView) up.findViewById(R.id.e_p_info_caresick_edittext)).getText().toString());

		// A ten-digit ID fails the format check locally. The eighteen-digit one passes and the
		// save goes to the server, hence the await before the toast.
		type(up, R.id.e_p_info_pid_edittext, "3702021980");
		up.findViewById(R.id.btn_right1).performClick();
		assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
		type(up, R.id.e_p_info_pid_edittext, "370202198005060021");
		up.findViewById(R.id.btn_right1).performClick();
		TestServer.await();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertTrue(up.isFinishing());
		UserInfo u = UserInfo.getInstance();
		// Fields are joined with single spaces. The month is one higher than the value given to
		// pickDate because the picker month is zero-based.
		assertEquals("王丽 女 1980-5-6 2", u.getRealName() + " " + u.getGender() + " " + u.getBirthday() + " " + u.getDiseaseId());

		// 资料完整后才到支付选择
		employ.findViewById(R.id.zifu_bu).performClick();
		// With the profile complete, the same button now opens the payment-choice dialog instead
		// of the profile screen.
		assertEquals("选择支付方式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
