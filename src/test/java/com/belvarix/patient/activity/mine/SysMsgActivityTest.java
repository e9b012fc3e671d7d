/*
 * Checks the system message list. With no family doctor it holds one welcome entry. After two
 * family doctors are added through the server it holds three, and the first is a referral notice
 * whose detail screen shows the referring side, the receiving side and the patient data. messages
 * builds a new screen each time and waits for the server, so each call reflects the current server
 * state.
 */
package com.belvarix.patient.activity.mine;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;
import com.belvarix.patient.bean.login.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SysMsgActivityTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Waits for the list's server request before returning, so the adapter count is final when the
	 * caller reads it.
	 */
	private static ListView messages() throws Exception {
		SysMsgActivity s = Robolectric.buildActivity(SysMsgActivity.class).setup().get();
		TestServer.await();
		return s.findViewById(R.id.sys_msg_content_listview);
	}

	/** 点第i条消息，打开它的详情 */
	private static <T extends Activity> T open(ListView l, int i, Class<T> c) throws Exception {
		l.performItemClick(null, i, 0);
		return TestServer.next((Activity) l.getContext(), c);
	}

	@Test
	public void referralsAndWelcomeMessage() throws Exception {
		TestServer.start();
		// The paid user's profile is completed first. Its token is then reused for the direct
		// server posts below.
		UserInfo u = TestServer.perfect(TestServer.loginPaid("13988880009", "abc123"));
		// 没有家庭医生：只有欢迎消息
		ListView l = messages();
		assertEquals(1, l.getAdapter().getCount());
		SysMsgDetailActivity w = open(l, 0, SysMsgDetailActivity.class);
		assertEquals("欢迎注册掌医手机客户端", text(w, R.id.s_m_detail_name_textview));
		// 两位家庭医生各发出一个转诊
		for (String id : new String[] { "1001", "2002" }) {
			JsonObject b = new JsonObject();
			b.addProperty("doctorId", id);
			TestServer.post("pfamilydoc/addFamilyDctor", u.getToken(), b);
		}
		l = messages();
		assertEquals(3, l.getAdapter().getCount());
		// getView renders row 0 by itself, so its title can be read without laying out the list.
		TextView title = l.getAdapter().getView(0, null, l).findViewById(R.id.s_m_item_title_textview);
		assertEquals("转诊通知：山东大学齐鲁医院呼吸内科", title.getText().toString());
		TransferTreatmenDetails t = open(l, 0, TransferTreatmenDetails.class);
		assertEquals("来自青岛市市立医院心内科张明医生", text(t, R.id.transferfrom));
		assertEquals("转给山东大学齐鲁医院呼吸内科赵强医生的转诊", text(t, R.id.transferTitle));
		assertEquals("张三", text(t, R.id.transfert_name));
		assertEquals("男", text(t, R.id.transfer_sex));
		assertEquals("13988880009", text(t, R.id.transfer_tel));
		assertEquals("2016-05-01", text(t, R.id.transfer_time));
	}
}
