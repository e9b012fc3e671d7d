/*
 * Sends raw requests through HttpManager.sendRequest with bodies built by
 * MessageHelper.getFullMessage, and records the last callback in the fields code, body and msg.
 * send waits on TestServer so these fields are set before the assertions run. The first test takes
 * an SMS code, registers, logs in and tries a wrong password. The second points the client at a
 * closed port and expects CONNECTION_FAILED.
 */
package com.eldero.csihelper.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvarix.patient.TestServer;
import com.belvarix.patient.util.MessageHelper;
import com.eldero.csihelper.util.MD5;
import com.google.gson.JsonObject;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
	private int code;
	private String body, msg;

	/**
	 * Holds only the latest response. The what argument, always 1 from send, is ignored.
	 */
	private final IOnHttpResponseLisenter listener = new IOnHttpResponseLisenter() {
		@Override
		public void onHttpResp(String b, int status, String m, int what) {
			body = b;
			code = status;
			msg = m;
		}
	};

	private void send(String path, JsonObject param) throws Exception {
		HttpManager.getInstance().sendRequest("http://203.0.113.29/" + path, MessageHelper.getFullMessage(param), 1, listener);
		TestServer.await();
	}

	private JsonObject login(String phone, String pwd) {
		JsonObject p = new JsonObject();
		p.addProperty("userName", phone);
		p.addProperty("passWord", MD5.getMD5(pwd));
		return p;
	}

	@Test
	public void registersAndLogsInThroughTheServer() throws Exception {
		StubServer server = TestServer.start();
		JsonObject p = new JsonObject();
		p.addProperty("phone", "13800000001");
		p.addProperty("codeType", 1);
		send("getcode/getPhone", p);
		assertEquals(HttpManager.SUCCESS, code);

		p = new JsonObject();
		p.addProperty("phone", "13800000001");
		p.addProperty("passWord", MD5.getMD5("secret1"));
		// smsCode returns the code the stub server issued for this phone in the getPhone step
		// above.
		p.addProperty("code", server.smsCode("13800000001"));
		send("puser/regbymobile", p);
		assertEquals(msg, HttpManager.SUCCESS, code);

		send("puser/login", login("13800000001", "secret1"));
		assertEquals(HttpManager.SUCCESS, code);
		// On success the body parses to an object whose token is not empty. The body is also
		// passed as the assertion message.
		assertTrue(body, HttpManager.String2Object(body).get("token").getAsString().length() > 0);

		send("puser/login", login("13800000001", "wrong11"));
		// A wrong password gives code 1 and a password-error message instead of SUCCESS.
		assertEquals(1, code);
		assertEquals("密码错误", msg);
	}

	@Test
	public void refusedConnectionIsConnectionFailed() throws Exception {
		int port;
		// Binding port 0 gets a free port. Closing the socket leaves nothing listening there, so
		// after palmhealth.server is pointed at it, the connection is refused and no body arrives.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		System.setProperty("palmhealth.server", "http://127.0.0.1:" + port + "/");
		send("puser/login", login("13800000001", "secret1"));
		assertEquals(HttpManager.CONNECTION_FAILED, code);
		assertNull(body);
	}
}
