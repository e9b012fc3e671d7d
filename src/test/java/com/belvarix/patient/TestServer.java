/*
 * Test helpers built around an in-process server. start launches it once on a free port and points
 * palmhealth.server at it, so HttpHelper's requests go there. await and awaitUntil pump the main
 * looper while background requests finish. The other helpers either call the server directly to
 * prepare users and cache them as the screens do, or drive activities and list dialogs the way the
 * system and a user would.
 */
package com.belvarix.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belvarix.patient.bean.login.UserInfo;
import com.eldero.csihelper.core.db.DBManager;
import com.eldero.csihelper.util.JsonUtil;
import com.eldero.csihelper.util.MD5;
import com.eldero.csihelper.util.ThreadPoolUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * 测试用：进程内启动替身服务器，并等待网络请求的应答回到主线程
 */
public class TestServer {
	private static StubServer server;

	/** 启动替身服务器(只启动一次)，并把 palmhealth.server 指向它 */
	public static StubServer start() throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port, and url() reads the chosen one back.
			server = StubServer.start(0);
		}
		// The property is set on every call, so a test that cleared it gets it back.
		System.setProperty("palmhealth.server", url());
		return server;
	}

	public static String url() {
		// Requires start to have run, because server is null until then.
		return "http://127.0.0.1:" + server.port() + "/";
	}

	/** 等所有网络请求结束，且其应答在主线程处理完 */
	public static void await() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolUtil.HTTP_THREAD_POOL;
		int quiet = 0;
		// Stops after two quiet checks in a row, or after 2000 rounds of a 5 ms sleep each, which
		// is at least about 10 seconds. One quiet check is not enough, because a reply handled on
		// the main looper can queue a new request, and the next round catches it.
		for (int i = 0; i < 2000 && quiet < 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Quiet means no running task and an empty queue. Any activity resets the count to 0.
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			Thread.sleep(5);
		}
		// A final idle handles replies posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 经短信验证码注册一个手机号，返回其登录应答的 body */
	public static JsonObject registerAndLogin(String phone, String pwd) throws Exception {
		JsonObject b = new JsonObject();
		b.addProperty("phone", phone);
		b.addProperty("codeType", 1);
		// Requests the code first, so the server holds a code that smsCode can return for this
		// phone.
		post("getcode/getPhone", null, b);
		b = new JsonObject();
		b.addProperty("phone", phone);
		// The password is sent as its MD5 hash, both here and at login.
		b.addProperty("passWord", MD5.getMD5(pwd));
		// start() returns the already running server, so the code is read directly from it.
		b.addProperty("code", start().smsCode(phone));
		post("puser/regbymobile", null, b);
		b = new JsonObject();
		b.addProperty("userName", phone);
		b.addProperty("passWord", MD5.getMD5(pwd));
		return post("puser/login", null, b).getAsJsonObject("body");
	}

	/** 支付机构的通知：订单 tn 已付款(只有测试自己调用) */
	public static void notifyPaid(JsonObject trade) throws Exception {
		String url = trade.get("notify_url").getAsString();
		JsonObject b = new JsonObject();
		b.addProperty("tn", trade.get("tn").getAsString());
		b.addProperty("trade_status", "TRADE_SUCCESS");
		// Keeps only the path after the host, without its leading slash, because post adds url()
		// in front. For example, a notify_url whose path is /pay/notify is posted to pay/notify.
		post(url.substring(url.indexOf('/', url.indexOf("://") + 3) + 1), null, b);
	}

	/** 注册、登录、经支付通知交清年费，再登录并像LoginActivity那样缓存用户 */
	public static UserInfo loginPaid(String phone, String pwd) throws Exception {
		String token = registerAndLogin(phone, pwd).get("token").getAsString();
		JsonObject b = new JsonObject();
		b.addProperty("type", 1);
		// The body returned by the trade request supplies the notify_url and tn that notifyPaid
		// needs.
		notifyPaid(post("alipay/trade", token, b).getAsJsonObject("body"));
		b = new JsonObject();
		b.addProperty("userName", phone);
		b.addProperty("passWord", MD5.getMD5(pwd));
		// A second login, so the cached user reflects the paid state.
		UserInfo info = JsonUtil.json2Entity(post("puser/login", null, b).get("body").toString(), UserInfo.class);
		info.saveInfoCach();
		return info;
	}

	/** 直接向替身服务器发请求(测试自己的准备步骤)，返回整个应答 */
	public static JsonObject post(String path, String token, JsonObject body) throws Exception {
		JsonObject header = new JsonObject();
		// Each request wraps the body under a header that carries the token. A null token becomes
		// an empty string, and a null body becomes an empty object.
		header.addProperty("token", token == null ? "" : token);
		JsonObject msg = new JsonObject();
		msg.add("header", header);
		msg.add("body", body == null ? new JsonObject() : body);
		HttpURLConnection c = (HttpURLConnection) new URL(url() + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(msg.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reads the whole reply as UTF-8 JSON. An error status makes getInputStream throw.
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** 像系统那样启动 intent 指向的界面(如 shadowOf(a).getNextStartedActivity())，并等它的请求应答处理完 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent i) throws Exception {
		T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
		await();
		return a;
	}

	/** 换一个新库：DBManager单例留着头一个测试的Context，不换的话各测试共用一个库 */
	public static void freshDb() {
		ReflectionHelpers.setStaticField(DBManager.class, "dBManager", null);
	}

	/** from 启动的下一个界面：核对是 cls，按其 Intent 启动到 resume，并等应答处理完 */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		// When nothing was started, the expected class name is compared with null, and the test
		// fails.
		Assert.assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
		T a = Robolectric.buildActivity(cls, i).setup().get();
		await();
		return a;
	}

	/** 在最近弹出的列表对话框中点第 n 项 */
	public static void pick(int n) {
		// Acts on the most recently shown alert dialog, where n is the item index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(n);
	}

	/** 经服务器关注科室(没有当前科室时即成为当前科室)，像ConsiderationActivity那样缓存应答的用户 */
	public static UserInfo follow(String departmentId) throws Exception {
		JsonObject b = new JsonObject();
		b.addProperty("departmentId", departmentId);
		// Uses the token of the cached user, so a logged-in user must already be cached.
		UserInfo info = JsonUtil.json2Entity(post("puser/addMyDepartment", UserInfo.getInstance().getToken(), b).get("body").toString(), UserInfo.class);
		info.saveInfoCach();
		return info;
	}

	/** 等到条件成立(子线程的回调经主线程处理)，最多约5秒 */
	public static boolean awaitUntil(java.util.function.BooleanSupplier ok) throws InterruptedException {
		// Checks the condition before each sleep, so one that is already true returns at once. It
		// gives up after 2000 rounds of 10 ms and returns the last check.
		for (int i = 0; i < 2000 && !ok.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ok.getAsBoolean();
	}

	/** 经 puser/perfectInfo 完善资料，并像完善信息界面那样更新缓存的用户 */
	public static UserInfo perfect(UserInfo info) throws Exception {
		JsonObject b = new JsonObject();
		b.addProperty("gender", 1);
		b.addProperty("realName", "张三");
		b.addProperty("idNum", "110101198001010011");
		b.addProperty("birthday", "1980-1-1");
		b.addProperty("diseaseId", "1");
		// The reply is not read. The cached user is updated locally with the same values that were
		// sent.
		post("puser/perfectInfo", info.getToken(), b);
		info.setRealName("张三");
		info.setIdnum("110101198001010011");
		info.setBirthday("1980-1-1");
		info.setDiseaseId("1");
		info.saveInfoCach();
		return info;
	}
}
