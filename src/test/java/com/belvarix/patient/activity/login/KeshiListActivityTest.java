/*
 * Tests following hospital departments and the payment gate on finding a doctor. follow() walks
 * ConsiderationActivity, checking the hint for each missing choice and then picking province,
 * city, hospital and department by index. A paid department is followed first and becomes current,
 * then a free one is followed from the menu. Finding a doctor stays blocked while the current
 * department is unpaid, including after two cancelled payments. The payment notification lifts the
 * block. Both departments are then deleted.
 */
package com.belvarix.patient.activity.login;

import static com.belvarix.patient.TestServer.await;
import static com.belvarix.patient.TestServer.next;
import static com.belvarix.patient.TestServer.pick;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.activity.doctor.DoctorActivity;
import com.belvarix.patient.activity.mine.MineActivity;
import com.belvarix.patient.activity.message.ChooseCityActivity;
import com.belvarix.patient.activity.message.MessageActivity;
import com.belvarix.patient.activity.message.SearchDoctorActivity;
import com.belvarix.patient.bean.login.UserInfo;
import com.google.gson.JsonObject;
import com.unionpay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeshiListActivityTest {

	/** 关注两个科室（第一个为当前科室），付费科室未付时"找医生"被拦住，支付通知到达后放行，再都删除 */
	@Test
	public void followDepartmentsPayFeeAndFindDoctor() throws Exception {
		TestServer.start();
		TestServer.loginPaid("13700070001", "pwd123");
		MessageActivity msg = Robolectric.buildActivity(MessageActivity.class).setup().get();
		msg.findViewById(R.id.button2).performClick();
		// With no department chosen, the find-doctor button shows a hint and opens
		// ConsiderationActivity.
		assertEquals("请先选择科室", ShadowToast.getTextOfLatestToast());
		follow(next(msg, ConsiderationActivity.class), 0, 1); // 青岛市市立医院 儿科（20元）
		// The first followed department becomes the current one, id 102.
		assertEquals("102", UserInfo.getInstance().getDepartmentId());
		msg.findViewById(R.id.btn_right2).performClick(); // 消息页菜单"关注科室"
		// Row 0 of the menu popup is the follow-department entry.
		shadowOf((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview)).performItemClick(0);
		follow(next(msg, ConsiderationActivity.class), 0, 0); // 心内科（免费）

		// The current department is still the unpaid one, so the button leads to the department
		// list.
		msg.findViewById(R.id.button2).performClick();
		assertEquals("该科室未支付,请先完成支付", ShadowToast.getTextOfLatestToast());
		KeshiListActivity keshi = next(msg, KeshiListActivity.class);
		ListView lv = keshi.findViewById(R.id.keshi_listview);
		assertEquals(2, lv.getAdapter().getCount());
		// 支付宝、银联都经替身答未付
		shadowOf(lv).performItemClick(0);
		pick(1);
		pick(0);
		await();
		TestServer.awaitUntil(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
		// Method 1 starts PayActivity, whose cancel result is fed back by hand.
		shadowOf(lv).performItemClick(0);
		pick(1);
		pick(1);
		await();
		Intent pay = shadowOf(keshi).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		shadowOf(keshi).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
		assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
		// The apply button on the doctor tab is blocked the same way.
		DoctorActivity doc = Robolectric.buildActivity(DoctorActivity.class).setup().get();
		doc.findViewById(R.id.bu_apply).performClick();
		assertEquals("该科室未支付,请先完成支付", ShadowToast.getTextOfLatestToast());
		next(doc, KeshiListActivity.class);

		// 支付机构的通知
		JsonObject trade = new JsonObject();
		// The tn from the pay intent identifies the order, and the departnotify endpoint marks the
		// department as paid.
		trade.addProperty("tn", pay.getStringExtra("tn"));
		trade.addProperty("notify_url", TestServer.url() + "unionpaynotify/departnotify");
		TestServer.notifyPaid(trade);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		// Row 0 of the Mine list opens the department list.
		shadowOf((ListView) mine.findViewById(R.id.base_listview)).performItemClick(0); // 我的科室
		keshi = next(mine, KeshiListActivity.class);
		lv = keshi.findViewById(R.id.keshi_listview);
		shadowOf(lv).performItemClick(0);
		// Option 0 of the row choice sets the current department; after that the find-doctor
		// button reaches SearchDoctorActivity.
		pick(0);
		await();
		assertEquals("已设为当前科室", ShadowToast.getTextOfLatestToast());
		msg.findViewById(R.id.button2).performClick();
		next(msg, SearchDoctorActivity.class);

		shadowOf(lv).performItemClick(1);
		// Option 2 deletes the tapped department.
		pick(2);
		await();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, lv.getAdapter().getCount());
		// 最后一个也删除：医院仍在，没有科室就找不到医生
		shadowOf(lv).performItemClick(0);
		pick(2);
		await();
		msg.findViewById(R.id.button2).performClick();
		assertEquals(0, ((ListView) next(msg, SearchDoctorActivity.class).findViewById(R.id.list_doctor)).getAdapter().getCount());
	}

	/** 依次选地区、医院、科室后关注；未选地区、医院、科室时各有提示 */
	private static void follow(ConsiderationActivity a, int hospital, int department) throws Exception {
		// Before a region is chosen, the hospital field and the confirm button each answer with a
		// hint.
		a.findViewById(R.id.hospitalname).performClick();
		assertEquals("请先选择地区", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.re_sure).performClick();
		assertEquals("请选择科室", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.city).performClick();
		Intent req = shadowOf(a).getNextStartedActivity();
		ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, req).setup().get();
		await();
		ListView lv = city.findViewById(R.id.list_city);
		// Tapping the first province expands it, and the row is rebuilt so its city container is
		// filled.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.relative_province).performClick(); // 山东省
		ViewGroup cities = lv.getAdapter().getView(0, null, lv).findViewById(R.id.linear_city);
		((ViewGroup) cities.getChildAt(0)).getChildAt(0).performClick(); // 青岛市
		// The city result is delivered back to the follow screen, as if ChooseCityActivity had
		// finished.
		shadowOf(a).receiveResult(req, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		a.findViewById(R.id.departmentname).performClick();
		assertEquals("请先选择医院", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.hospitalname).performClick();
		await();
		// The hospital list comes from the server, so it is awaited before picking by index.
		pick(hospital);
		a.findViewById(R.id.departmentname).performClick();
		await();
		pick(department);
		a.findViewById(R.id.re_sure).performClick();
		// Confirming with all three choices made sends the follow request, and the toast is read
		// once it has been answered.
		await();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
	}
}
