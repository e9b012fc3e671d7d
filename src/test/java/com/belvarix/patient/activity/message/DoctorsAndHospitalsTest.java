package com.belvarix.patient.activity.message;

import static com.belvarix.patient.TestServer.await;
import static com.belvarix.patient.TestServer.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.doctor.CardActivity;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.emchat.chatactivity.ShowBigImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DoctorsAndHospitalsTest {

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
		await();
		assertEquals(2, ((ListView) search.findViewById(R.id.list_doctor)).getAdapter().getCount());
		AutoCompleteTextView auto = search.findViewById(R.id.auto);
		auto.setText("周");
		ShadowLooper.idleMainLooper();
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		assertEquals(1, auto.getAdapter().getCount());
		assertEquals("周涛", ((Doctor) auto.getAdapter().getItem(0)).getRealName());
		shadowOf((ListView) search.findViewById(R.id.list_doctor)).performItemClick(1);
		CardActivity card = next(search, CardActivity.class);
		await();
		assertEquals("周涛 硕士", text(card, R.id.item_tv1));
		assertEquals("青岛市市立医院", text(card, R.id.item_tv2));
		assertTrue(shadowOf((WebView) card.findViewById(R.id.textView1)).getLastLoadData().data.contains("专科门诊"));
		card.findViewById(R.id.imageView1).performClick();
		ShowBigImage big = next(card, ShowBigImage.class);
		assertEquals(TestServer.url() + "upload/files/license1004.jpg", big.getIntent().getStringExtra("remotepath"));
	}

	/** 地区选择：展开省份，选城市后带回城市名和id */
	@Test
	public void areaPickersReturnTheChosenCity() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13700070007", "pwd123");
		ChooseCityIdActivity byId = Robolectric.buildActivity(ChooseCityIdActivity.class).setup().get();
		await();
		ListView lv = byId.findViewById(R.id.list_city);
		assertEquals(2, lv.getAdapter().getCount());
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.relative_province).performClick(); // 山东省
		ViewGroup cities = (ViewGroup) ((ViewGroup) lv.getAdapter().getView(0, null, lv).findViewById(R.id.linear_city)).getChildAt(0);
		assertEquals(2, cities.getChildCount());
		cities.getChildAt(1).performClick(); // 济南市
		assertEquals(10, shadowOf(byId).getResultCode());
		assertEquals("3701", shadowOf(byId).getResultIntent().getStringExtra("cityId"));
		assertEquals("济南市", shadowOf(byId).getResultIntent().getStringExtra("cityName"));

		ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
		await();
		lv = city.findViewById(R.id.list_city);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.relative_province).performClick(); // 北京市
		cities = (ViewGroup) ((ViewGroup) lv.getAdapter().getView(1, null, lv).findViewById(R.id.linear_city)).getChildAt(0);
		cities.getChildAt(0).performClick();
		assertEquals("1101", shadowOf(city).getResultIntent().getStringExtra("cityId"));
		assertEquals("11", shadowOf(city).getResultIntent().getStringExtra("provinceId"));
		assertTrue(city.isFinishing());
	}
}
