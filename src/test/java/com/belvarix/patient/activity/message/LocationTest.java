package com.belvarix.patient.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Test
	public void positionInSettingReachesAppAndWeatherTitle() throws Exception {
		TestServer.start();
		assertEquals(0, PalmHealthApplication.lat, 0); // 未设置位置：没有定位结果
		assertNull(PalmHealthApplication.locCity);
		System.setProperty("palmhealth.lat", "36.07");
		System.setProperty("palmhealth.lng", "120.38");
		System.setProperty("palmhealth.city", "青岛市");
		try {
			MessageActivity home = Robolectric.buildActivity(MessageActivity.class).setup().get();
			TestServer.await();
			assertEquals(36.07, PalmHealthApplication.lat, 0);
			assertEquals(120.38, PalmHealthApplication.lng, 0);
			assertEquals("青岛市", PalmHealthApplication.locCity);
			assertEquals("晴  12℃~20℃  青岛市", ((TextView) home.findViewById(R.id.t_title)).getText().toString());
		} finally {
			System.clearProperty("palmhealth.lat");
			System.clearProperty("palmhealth.lng");
			System.clearProperty("palmhealth.city");
			PalmHealthApplication.lat = PalmHealthApplication.lng = 0;
			PalmHealthApplication.locCity = null;
		}
	}
}
