/*
 * Tests the title-bar popup menu on the sub-health screen. Item 0 leads through a list of question
 * types to a questionnaire, its scored result and a retest. Item 1 opens the BMI calculator for a
 * result that goes back to the sub-health screen. The helper menu starts the server, logs in a
 * paid user by phone, opens the popup with btn_right2 and clicks the chosen item in the popup's
 * list. Each test uses its own phone number.
 */
package com.belvarix.patient.activity.subhealth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.view.subject.MySubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 亚健康页：标题栏菜单里的亚健康评估问卷与BMI指数 */
@RunWith(RobolectricTestRunner.class)
public class SubHealthTest {

	/** 已交年费的用户在亚健康页，选标题栏菜单的第item项 */
	private SubhealthActivity menu(String phone, int item) throws Exception {
		TestServer.start();
		TestServer.loginPaid(phone, "abc123");
		SubhealthActivity sub = Robolectric.buildActivity(SubhealthActivity.class).setup().get();
		sub.findViewById(R.id.btn_right2).performClick();
		// The popup is not a child of the activity, so its list is found through the latest popup
		// window the application shadow recorded.
		ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		pop.performItemClick(null, item, item);
		return sub;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void questionnaireSumsTheScoreAndRetests() throws Exception {
		SubhealthActivity sub = menu("13900003001", 0);
		SubHealthTypeActivity types = TestServer.next(sub, SubHealthTypeActivity.class);
		ListView lv = types.findViewById(R.id.s_t_content_listview);
		// The first of the two question types holds three questions.
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		SubHealthSubjectActivity subject = TestServer.next(types, SubHealthSubjectActivity.class);
		LinearLayout qs = subject.findViewById(R.id.s_s_content_linearlayout);
		assertEquals(3, qs.getChildCount());
		// 经常(2分)、部分(1分)、三次以上(0分)
		int[] answers = {R.id.mysubject_opt2_radiobutton, R.id.mysubject_opt1_radiobutton, R.id.mysubject_opt0_radiobutton};
		// Each pass first submits with question i+1 unanswered and checks the toast that names it,
		// then answers it. The missing questions are therefore reported in order, 1 through 3.
		for (int i = 0; i < 3; i++) {
			subject.findViewById(R.id.btn_right1).performClick();
			assertEquals("您第" + (i + 1) + "题没有选择", ShadowToast.getTextOfLatestToast());
			((MySubject) qs.getChildAt(i)).findViewById(answers[i]).performClick();
		}
		subject.findViewById(R.id.btn_right1).performClick();
		TestServer.await();
		SubHealthResultActivity result = TestServer.next(subject, SubHealthResultActivity.class);
		assertEquals("3分", text(result, R.id.s_r_score_textview));
		assertEquals("您有轻度疲劳，建议适当休息、增加运动。", text(result, R.id.s_r_propose_textview));

		// Retest opens a new questionnaire that starts again at question 1.
		result.findViewById(R.id.s_r_retest_button).performClick();
		subject = TestServer.next(result, SubHealthSubjectActivity.class);
		assertEquals("1）您是否经常感到疲倦？", ((TextView) subject.findViewById(R.id.mysubject_title_textview)).getText().toString());
	}

	@Test
	public void bmiShowsTheBandForTheChosenSex() throws Exception {
		SubhealthActivity sub = menu("13900003002", 1);
		// The calculator is started for a result. TestServer.open builds it from the captured
		// intent so the result can be routed back by hand.
		Intent i = shadowOf(sub).getNextStartedActivityForResult().intent;
		BMIActivity bmi = TestServer.open(i);
		((SeekBar) bmi.findViewById(R.id.bar_h)).setProgress(35);
		((SeekBar) bmi.findViewById(R.id.bar_v)).setProgress(50);
		// With the bars at 35 and 50, the screen shows a weight of 62 and a height of 1.60.
		assertEquals("62", text(bmi, R.id.t_tizhong));
		assertEquals("1.60", text(bmi, R.id.t_shengao));
		bmi.findViewById(R.id.bmi_woman_radiobutton).performClick();
		bmi.findViewById(R.id.btn_right2).performClick();
		TestServer.await();
		// receiveResult hands the code and intent that BMIActivity set back to the sub-health
		// screen.
		shadowOf(sub).receiveResult(i, shadowOf(bmi).getResultCode(), shadowOf(bmi).getResultIntent());
		// 62 / (1.60 × 1.60) = 24.218…, which is shown as 24.21. For a woman this is rated
		// overweight, and 22 is shown as the ideal value.
		assertEquals("24.21", text(sub, R.id.t_weight));
		assertEquals("过重", text(sub, R.id.t_status));
		assertEquals("22", text(sub, R.id.t_nice));

		// 同样的身高体重，男性适中
		sub.findViewById(R.id.testbmi).performClick();
		i = shadowOf(sub).getNextStartedActivityForResult().intent;
		bmi = TestServer.open(i);
		assertEquals("62", text(bmi, R.id.t_tizhong));
		bmi.findViewById(R.id.btn_right2).performClick();
		shadowOf(sub).receiveResult(i, shadowOf(bmi).getResultCode(), shadowOf(bmi).getResultIntent());
		assertEquals("适中", text(sub, R.id.t_status));
	}
}
