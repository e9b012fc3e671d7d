/*
 * Tests hospital news for a user who follows a hospital. messagesOfFollower posts a follow
 * request, copies the returned hospital id and name into UserInfo, saves it, and only then builds
 * MessageActivity. The test opens the news list through button1 and expects just that hospital's
 * two items. It then opens one item, collects it, and reopens it to check that the collect button
 * is gone.
 */
package com.belvarix.patient.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.bean.Message;
import com.belvarix.patient.bean.login.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** 关注了医院的付费用户：返回其“消息”页 */
	static MessageActivity messagesOfFollower(String phone) throws Exception {
		TestServer.start();
		UserInfo u = TestServer.loginPaid(phone, "123456");
		JsonObject b = new JsonObject();
		b.addProperty("historicalId", "1");
		// The reply body carries hospital_id and hospitalName. Both are stored on the user before
		// MessageActivity is built, so the news list sees the followed hospital.
		JsonObject h = TestServer.post("phospital/historicalConAdd", u.getToken(), b).getAsJsonObject("body");
		u.setHospitalId(h.get("hospital_id").getAsString()); // 与SearchHospitalActivity关注成功时一样
		u.setHospitalName(h.get("hospitalName").getAsString());
		// Saving the cached info lets screens built afterwards read the updated hospital.
		u.saveInfoCach();
		return Robolectric.buildActivity(MessageActivity.class).setup().get();
	}

	@Test
	public void newsOfMyHospitalReadAndCollectedOnce() throws Exception {
		MessageActivity m = messagesOfFollower("13800009101");
		m.findViewById(R.id.button1).performClick();
		MessageInfoActivity info = TestServer.next(m, MessageInfoActivity.class);
		ListView list = info.findViewById(R.id.list_message);
		assertEquals(2, list.getCount()); // 只有本医院的两条
		assertEquals("心内科义诊活动通知", ((Message) list.getItemAtPosition(1)).getTitle());

		shadowOf(list).performItemClick(1);
		MessageDetailActivity d = TestServer.next(info, MessageDetailActivity.class);
		assertEquals("心内科义诊活动通知", ((TextView) d.findViewById(R.id.m_title_textview)).getText().toString());
		// Only the prefix is compared, because the read count that follows the time is not fixed.
		assertTrue(((TextView) d.findViewById(R.id.m_date_textview)).getText().toString().startsWith("创建时间：2016-03-05 10:00:00  阅读量："));
		d.findViewById(R.id.btn_right1).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		// Right after collecting, the button is hidden but still takes up its space.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.btn_right1).getVisibility());
		// 收藏过的资讯再打开，不再给收藏按钮(“您已经收藏过了”用户点不到，疫情详情里才有)
		shadowOf(list).performItemClick(1);
		// Reopening the same item builds a new detail activity. There the button is GONE, so the
		// already-collected toast cannot be reached from news.
		d = TestServer.next(info, MessageDetailActivity.class);
		assertEquals(View.GONE, d.findViewById(R.id.btn_right1).getVisibility());
	}
}
