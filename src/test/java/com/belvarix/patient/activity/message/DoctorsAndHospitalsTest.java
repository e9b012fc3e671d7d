/*
 * End-to-end tests for finding doctors and hospitals, almost all against the stub server with a
 * paid account logged in first. They cover doctor search with autocomplete, city pickers that
 * return a chosen city, guided triage from a body part to a doctor card, and hospital search and
 * following. Also covered are appointment booking and the registration list, a recommended-doctor
 * row and the satisfaction survey. Asserted counts and names come from the stub server's data. The
 * private helpers text, cities, names and items turn views and adapter contents into strings, so
 * each list is compared in one assertion.
 */
package com.belvarix.patient.activity.message;

import static com.belvarix.patient.TestServer.await;
import static com.belvarix.patient.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.doctor.CardActivity;
import com.belvarix.patient.adapter.DoctorAdapter;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.bean.mine.AddPatient;
import com.belvarix.patient.dao.mine.NewPatientDao;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.emchat.chatactivity.ShowBigImage;
import com.eldero.csihelper.util.JsonUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorsAndHospitalsTest {

	/**
	 * Casts the view to TextView, so an id for another view type throws ClassCastException.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 我的科室(免费)的医生，按姓名筛选，打开名片、出诊表和执照大图 */
	@Test
	public void findDoctorInMyDepartmentAndOpenCard() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13700070002", "pwd123");
		TestServer.follow("101"); // 心内科
		MessageActivity msg = Robolectric.buildActivity(MessageActivity.class).setup().get();
		msg.findViewById(R.id.button2).performClick();
		SearchDoctorActivity search = next(msg, SearchDoctorActivity.class);
		// Before any filtering, the followed department's list holds two doctors.
		assertEquals(2, ((ListView) search.findViewById(R.id.list_doctor)).getAdapter().getCount());
		AutoCompleteTextView auto = search.findViewById(R.id.auto);
		auto.setText("周");
		// AutoCompleteTextView filtering is posted to the main thread. Idling the looper and
		// running delayed UI tasks lets the filter result reach the adapter before its count is
		// read.
		ShadowLooper.idleMainLooper();
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		assertEquals(1, auto.getAdapter().getCount());
		assertEquals("周涛", ((Doctor) auto.getAdapter().getItem(0)).getRealName());
		// Clicking position 1 of the unfiltered list opens the same doctor the filter matched, as
		// the card's name line confirms.
		shadowOf((ListView) search.findViewById(R.id.list_doctor)).performItemClick(1);
		CardActivity card = next(search, CardActivity.class);
		assertEquals("周涛 硕士", text(card, R.id.item_tv1));
		assertEquals("青岛市市立医院", text(card, R.id.item_tv2));
		// The schedule is loaded into the WebView as HTML data, so the check searches the last
		// loaded data rather than a URL.
		assertTrue(shadowOf((WebView) card.findViewById(R.id.textView1)).getLastLoadDataWithBaseURL().data.contains("专科门诊"));
		card.findViewById(R.id.imageView1).performClick();
		ShowBigImage big = next(card, ShowBigImage.class);
		// The big-image screen receives the server base URL joined with the license upload path.
		assertEquals(TestServer.url() + "upload/files/license1004.jpg", big.getIntent().getStringExtra("remotepath"));
	}

	/** 地区选择：点省份展开其城市(另一省收起)，选城市后带回城市名和id */
	@Test
	public void areaPickersReturnTheChosenCity() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13700070007", "pwd123");
		ChooseCityIdActivity byId = Robolectric.buildActivity(ChooseCityIdActivity.class).setup().get();
		await();
		ListView lv = byId.findViewById(R.id.list_city);
		assertEquals(2, lv.getAdapter().getCount());
		// The response handler is called directly with a JSON object where an array is expected.
		// The screen must toast an error and keep the two provinces already loaded.
		byId.onHttpResp("{}", 0, "", 50); // 地区应答不是数组：提示出错，不崩溃，列表还在
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("出错："));
		assertEquals(2, lv.getAdapter().getCount());
		ViewGroup row = cities(lv, 0); // 山东省：青岛市、济南市
		assertEquals(2, row.getChildCount());
		row.getChildAt(1).performClick();
		// Clicking a city sets result code 10 and puts the city's id and name in the result
		// intent.
		assertEquals(10, shadowOf(byId).getResultCode());
		assertEquals("3701", shadowOf(byId).getResultIntent().getStringExtra("cityId"));
		assertEquals("济南市", shadowOf(byId).getResultIntent().getStringExtra("cityName"));

		ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
		await();
		lv = city.findViewById(R.id.list_city);
		// Province 0 is expanded first, then province 1 is expanded and its first city clicked.
		// The GONE check below shows that expanding one province collapses the other.
		cities(lv, 0);
		cities(lv, 1).getChildAt(0).performClick(); // 北京市
		// A row built with a null convertView reflects the adapter's current state, not a view
		// that was clicked earlier.
		assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).findViewById(R.id.linear_city).getVisibility());
		assertEquals("1101", shadowOf(city).getResultIntent().getStringExtra("cityId"));
		assertEquals("11", shadowOf(city).getResultIntent().getStringExtra("provinceId"));
		assertTrue(city.isFinishing());
	}

	/** 点第 i 个省份，返回展开的第一行城市 */
	private static ViewGroup cities(ListView lv, int i) {
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.relative_province).performClick();
		// The click changes the adapter's state, so the row is built again before reading. Child 0
		// of linear_city is the row whose children are the city cells the tests click.
		return (ViewGroup) ((ViewGroup) lv.getAdapter().getView(i, null, lv).findViewById(R.id.linear_city)).getChildAt(0);
	}

	/** 导诊：部位 -> 症状 -> 疾病 -> 科室 -> 医生(按关键字搜，空关键字有提示) -> 名片 */
	@Test
	public void guidedTriageLeadsToADoctor() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13700070003", "pwd123");
		MessageActivity msg = Robolectric.buildActivity(MessageActivity.class).setup().get();
		msg.findViewById(R.id.linear_3).performClick();
		GuideActivity guide = next(msg, GuideActivity.class);
		guide.findViewById(R.id.b_2).performClick();
		// Switching to the b_2 list tab shows nine body parts; the head view clicked next is on
		// the body figure.
		assertEquals(9, ((ListView) guide.findViewById(R.id.list_part)).getAdapter().getCount());
		guide.findViewById(R.id.head).performClick(); // 人体图上的头部
		SymptomActivity symptom = next(guide, SymptomActivity.class);
		ListView lv = symptom.findViewById(R.id.list_symptom);
		// items joins each adapter item's toString, so the expected string lists the symptoms in
		// adapter order.
		assertEquals("[头痛, 发热]", items(lv));
		shadowOf(lv).performItemClick(1);
		IllActivity ill = next(symptom, IllActivity.class);
		lv = ill.findViewById(R.id.list_ill);
		assertEquals("[感冒, 小儿肺炎]", items(lv));
		shadowOf(lv).performItemClick(0);
		DepartmentActivity dept = next(ill, DepartmentActivity.class);
		lv = dept.findViewById(R.id.list_ill);
		assertEquals(2, lv.getAdapter().getCount()); // 儿科、呼吸内科
		shadowOf(lv).performItemClick(1);
		ChooseDoctorActivity choose = next(dept, ChooseDoctorActivity.class);
		// The number in parentheses is the count of doctors listed, which each keyword search
		// below updates.
		assertEquals("呼吸内科(1)", text(choose, R.id.department_name));
		choose.findViewById(R.id.b_search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) choose.findViewById(R.id.e_search)).setText("李");
		// A keyword that matches no doctor in the department drops the count to zero.
		choose.findViewById(R.id.b_search).performClick();
		await();
		assertEquals("呼吸内科(0)", text(choose, R.id.department_name));
		((EditText) choose.findViewById(R.id.e_search)).setText("赵");
		choose.findViewById(R.id.b_search).performClick();
		await();
		assertEquals("呼吸内科(1)", text(choose, R.id.department_name));
		shadowOf((ListView) choose.findViewById(R.id.list_doctor)).performItemClick(0);
		CardActivity card = next(choose, CardActivity.class);
		assertEquals("赵强 博士", text(card, R.id.item_tv1));
	}

	/** 医院：搜索(空关键字有提示)、关注两家、介绍、特色科室详情、名医名片、历史关注 */
	@Test
	public void searchFollowAndBrowseHospitals() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13700070004", "pwd123");
		SearchHospitalActivity search = Robolectric.buildActivity(SearchHospitalActivity.class).setup().get();
		search.findViewById(R.id.b_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.e_search)).setText("医院");
		search.findViewById(R.id.b_search).performClick();
		await();
		ListView lv = search.findViewById(R.id.list_hospital);
		assertEquals(3, lv.getAdapter().getCount());
		// Positions 1 and then 0 are followed. The hospitalId asserted next depends on that order.
		for (int i : new int[] { 1, 0 }) { // 齐鲁医院，再市立医院
			lv.getAdapter().getView(i, null, lv).findViewById(R.id.t_attention).performClick();
			await();
			assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		}
		assertEquals("1", UserInfo.getInstance().getHospitalId());
		// Rows are rebuilt with a null convertView, so each label comes from the follow state:
		// followed rows read as followed and row 2 does not.
		assertEquals("已关注", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.t_attention)).getText());
		assertEquals("关注", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.t_attention)).getText());

		shadowOf(lv).performItemClick(0);
		HospitalInfoActivity info = next(search, HospitalInfoActivity.class);
		assertEquals("青岛市市立医院", text(info, R.id.t_name));
		assertEquals("电话：0532-82789000", text(info, R.id.t_phone));
		// The b_2 and b_3 tabs both fill list_info, so lv stays valid while its contents switch
		// from featured departments to doctors.
		info.findViewById(R.id.b_2).performClick(); // 特色科室
		lv = info.findViewById(R.id.list_info);
		assertEquals(2, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(1);
		SpecalDepartmentDetailActivity special = next(info, SpecalDepartmentDetailActivity.class);
		assertEquals("儿科", text(special, R.id.s_d_detail_name_textview));
		info.findViewById(R.id.b_3).performClick(); // 名医
		assertEquals(2, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(1);
		CardActivity card = next(info, CardActivity.class);
		assertEquals("周涛 硕士", text(card, R.id.item_tv1));

		HistoryHospitalActivity history = Robolectric.buildActivity(HistoryHospitalActivity.class).setup().get();
		await();
		// names reads t_name from each rebuilt row, so the history's order is part of the
		// assertion.
		assertEquals("[青岛市市立医院, 山东大学齐鲁医院]", names((ListView) history.findViewById(R.id.list_history)));
	}

	/** 从名片挂号：选就诊人和时间(未选时间有提示)，到订单支付(建设中)；我的挂号列表与详情 */
	@Test
	public void bookAnAppointmentAndListRegistrations() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13800138000", "pwd123"); // 种子数据里在医院挂过号的手机号
		// The two patients below are inserted through NewPatientDao after freshDb. The pick(0) on
		// the patient dialog therefore selects the first of them, whose details the pay screen
		// shows.
		TestServer.freshDb();
		for (String[] p : new String[][] { { "王小明", "男", "8" }, { "王丽", "女", "35" } }) { // 常用就诊人
			AddPatient a = new AddPatient();
			a.setName(p[0]);
			a.setSex(p[1]);
			a.setAge(p[2]);
			new NewPatientDao(RuntimeEnvironment.getApplication()).insert(a);
		}
		JsonObject b = new JsonObject();
		b.addProperty("doctorId", "1002");
		// The doctor comes from the card endpoint, posted with a null token. It is passed as the
		// doctor extra plus doctorId, the same extras EmployActivity receives in the profile test.
		Doctor doctor = JsonUtil.json2Entity(TestServer.post("dPlamDoctor/cardShowIndex", null, b).get("body").toString(), Doctor.class);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("doctor", doctor).putExtra("doctorId", "1002");
		CardActivity card = Robolectric.buildActivity(CardActivity.class, i).setup().get();
		await();
		card.findViewById(R.id.button1).performClick();
		OrderConfirmActivity confirm = next(card, OrderConfirmActivity.class);
		assertEquals("李华", text(confirm, R.id.o_c_doc_textview));
		confirm.findViewById(R.id.o_c_submit_button).performClick();
		// Submitting before a time is chosen only shows a toast and starts nothing.
		assertEquals("请选择挂号时间", ShadowToast.getTextOfLatestToast());
		confirm.findViewById(R.id.o_c_name_relativelayout).performClick();
		TestServer.pick(0);
		confirm.findViewById(R.id.o_c_time_relativelayout).performClick();
		// pick(2) chooses the third time slot. Its displayed text is kept so the pay screen's time
		// can be compared with it.
		TestServer.pick(2);
		String time = text(confirm, R.id.o_c_time_textview);
		confirm.findViewById(R.id.o_c_submit_button).performClick();
		OrderPayActivity pay = next(confirm, OrderPayActivity.class);
		assertEquals("青岛市市立医院", text(pay, R.id.or_hospital_textview));
		// The pay screen joins department, doctor and title with three spaces.
		assertEquals("儿科   李华   副主任医师", text(pay, R.id.or_doctor_textview));
		assertEquals("王小明   男   8岁", text(pay, R.id.or_name_textview));
		assertEquals(time, text(pay, R.id.or_time_textview));
		pay.findViewById(R.id.or_pay_button).performClick();
		assertEquals("建设中", ShadowToast.getTextOfLatestToast());

		MessageActivity msg = Robolectric.buildActivity(MessageActivity.class).setup().get();
		msg.findViewById(R.id.linear_2).performClick();
		OrderRegActivity reg = next(msg, OrderRegActivity.class);
		ListView lv = reg.findViewById(R.id.list_reg);
		// 预约中：只有服务器(医院)上本人手机号的挂号，别人的不显示
		assertEquals(1, lv.getAdapter().getCount());
		// An item in the in-progress list opens the order detail screen.
		shadowOf(lv).performItemClick(0);
		next(reg, OrderInfoActivity.class);
		// The b_2 tab switches the same ListView to orders awaiting payment, and clicking one
		// opens the pay screen instead of the detail screen.
		reg.findViewById(R.id.b_2).performClick(); // 待支付
		assertEquals(1, lv.getAdapter().getCount());
		shadowOf(lv).performItemClick(0);
		assertEquals("呼吸内科   赵强   主任医师", text(next(reg, OrderPayActivity.class), R.id.or_doctor_textview));
	}

	/** 医生列表到达之前就输入：列表到达后，自动完成也找得到医生 */
	@Test
	public void autocompleteFindsDoctorsLoadedAfterTyping() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13700070008", "pwd123");
		TestServer.follow("101"); // 心内科
		// Only create runs, so the text is typed before the screen is started and before the
		// doctor list arrives.
		ActivityController<SearchDoctorActivity> search = Robolectric.buildActivity(SearchDoctorActivity.class).create();
		AutoCompleteTextView auto = search.get().findViewById(R.id.auto);
		auto.setText("周");
		// The sleep lets the first filter finish against an empty adapter before the list response
		// is handled.
		Thread.sleep(200); // 筛选先于列表应答做完
		search.start().resume().visible();
		await();
		// Setting the same text again filters against the loaded doctors; awaitUntil polls until
		// exactly one match shows.
		auto.setText("周");
		TestServer.awaitUntil(() -> auto.getAdapter().getCount() == 1);
		assertEquals("周涛", ((Doctor) auto.getAdapter().getItem(0)).getRealName());
	}

	/** 推荐医生一行：点头像打开这位医生的名片 */
	@Test
	public void recommendedDoctorPhotoOpensItsCard() throws Exception {
		// No server is started, because the adapter only needs an activity from which to start the
		// card screen.
		android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		DoctorAdapter adapter = new DoctorAdapter(a);
		// setResouce is given a one-element list, so getView(0, ...) builds that doctor's row.
		adapter.setResouce(Collections.singletonList(JsonUtil.json2Entity("{\"id\":\"1002\",\"realName\":\"李华\"}", Doctor.class)));
		adapter.getView(0, null, null).findViewById(R.id.d_image).performClick();
		// The photo click passes the doctor's id through as the doctorId extra.
		assertEquals("1002", shadowOf(a).getNextStartedActivity().getStringExtra("doctorId"));
	}

	/** 满意度调查：当前医院的题目，漏答时指出第几题，答完提交 */
	@Test
	public void answerTheSatisfactionSurvey() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13700070006", "pwd123");
		TestServer.follow("101"); // 青岛市市立医院 心内科
		MessageActivity msg = Robolectric.buildActivity(MessageActivity.class).setup().get();
		msg.findViewById(R.id.btn_right2).performClick();
		// btn_right2 opens a popup window, and item 1 of its list starts the survey.
		shadowOf((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview)).performItemClick(1);
		QASurveyActivity qa = next(msg, QASurveyActivity.class);
		assertEquals("青岛市市立医院", text(qa, R.id.qa_s_title_textview));
		ViewGroup questions = qa.findViewById(R.id.qa_s_content_linearlayout);
		assertEquals(2, questions.getChildCount());
		// opt3 is GONE on the second question, so that question shows fewer options than the
		// first.
		assertEquals(View.GONE, questions.getChildAt(1).findViewById(R.id.mysubject_opt3_radiobutton).getVisibility());
		qa.findViewById(R.id.btn_right1).performClick();
		// Submit checks the questions in order and names the first unanswered one, numbered from
		// 1.
		assertEquals("您第1题没有选择", ShadowToast.getTextOfLatestToast());
		questions.getChildAt(0).findViewById(R.id.mysubject_opt1_radiobutton).performClick();
		qa.findViewById(R.id.btn_right1).performClick();
		assertEquals("您第2题没有选择", ShadowToast.getTextOfLatestToast());
		questions.getChildAt(1).findViewById(R.id.mysubject_opt0_radiobutton).performClick();
		qa.findViewById(R.id.btn_right1).performClick();
		await();
		assertEquals("感谢您的参与", ShadowToast.getTextOfLatestToast());
		assertTrue(qa.isFinishing());
	}

	/**
	 * Rows are built with a null convertView, and each row's t_name text is collected into a list
	 * whose toString gives the compared string.
	 */
	private static String names(ListView lv) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.t_name)).getText());
		}
		return l.toString();
	}

	/**
	 * Collects getItem results, so the compared string depends on each item's toString.
	 */
	private static String items(ListView lv) {
		List<Object> l = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			l.add(lv.getAdapter().getItem(i));
		}
		return l.toString();
	}
}
