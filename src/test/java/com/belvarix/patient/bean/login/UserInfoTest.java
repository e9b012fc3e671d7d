/*
 * Checks that the logged-in user survives a simulated process restart by being rebuilt from the
 * cache written by saveInfoCach. Clearing the p_userinfo preferences drops that user again.
 * restart nulls the private static instance by reflection, so the next getInstance has to rebuild
 * it.
 */
package com.belvarix.patient.bean.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvarix.patient.TestServer;
import com.eldero.csihelper.util.JsonUtil;
import com.eldero.csihelper.util.SPUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	/** 模拟进程重启：内存中的当前用户丢失 */
	private static void restart() throws Exception {
		Field f = UserInfo.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void loggedInUserSurvivesRestartUntilLogout() throws Exception {
		TestServer.start();
		String body = TestServer.registerAndLogin("13800000011", "secret1").toString();
		// 与LoginActivity相同：解析登录应答并缓存
		JsonUtil.json2Entity(body, UserInfo.class).saveInfoCach();
		String token = UserInfo.getInstance().getToken();
		restart();
		// After the restart, token, phone and isYes all come back from the cache; isYes is "0" for
		// a freshly registered user.
		assertEquals(token, UserInfo.getInstance().getToken());
		assertEquals("13800000011", UserInfo.getInstance().getPhone());
		assertEquals("0", UserInfo.getInstance().getIsYes());

		// Once the preferences are cleared, getInstance returns a user with a null token and an
		// empty hospital id.
		SPUtil.clear("p_userinfo");
		assertNull(UserInfo.getInstance().getToken());
		assertEquals("", UserInfo.getInstance().getHospitalId());
	}
}
