package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 描述：替代掌医后台（https://203.0.113.10/ 与 https://203.0.113.29/）的桩服务器。
 * JDK HttpServer + Gson，数据在内存里，开始时取自 /server/seed.json；
 * 请求为 {"header":{"token":...},"body":{...}}，应答为 {"header":{"respCode":0,"respMsg":"..."},"body":...}。
 */
public class StubServer {

	/** 描述：处理失败，带 respCode 与 respMsg */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** 描述：一次请求 */
	static class Req {
		String path, host, token = "", version = "", msg = "成功";
		JsonObject body = new JsonObject();
	}

	/** 描述：一个接口的处理，返回应答的 body */
	interface Handler {
		JsonElement handle(Req r);
	}

	private static final String[] USER_KEYS = {"userId", "userName", "realName", "gender", "birthday", "idnum",
			"diseaseId", "diseaseName", "picurl", "age", "phone", "token", "isYes", "hospitalId", "hospitalName",
			"hxUsername", "hxPassword"};

	private final HttpServer http;
	private final Map<String, Handler> paths = new HashMap<>();
	private final JsonObject seed;
	private final Map<String, JsonObject> users = new LinkedHashMap<>(); // userId -> 用户
	private final Map<String, String> tokens = new HashMap<>(); // token -> userId
	private final Map<String, String> codes = new HashMap<>(); // 手机号/类型 -> 验证码
	private final Map<String, String> inbox = new HashMap<>(); // 手机号 -> 最近一条短信验证码
	private final Map<String, JsonObject> orders = new HashMap<>(); // tn -> 订单
	private final Map<String, byte[]> files = new HashMap<>();
	private final JsonArray feedbacks = new JsonArray();
	private final List<String> stats = new ArrayList<>(); // 使用统计的用户ID
	private final Random random = new SecureRandom();
	private int seq = 10000;

	private StubServer(int port) throws IOException {
		seed = JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("/server/seed.json"),
				StandardCharsets.UTF_8)).getAsJsonObject();
		routes();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	/** 描述：在本机回环地址的端口上启动（0 = 任一空闲端口） */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 描述：发到该手机号的最近一条验证码（代替用户的手机短信），没有为 null */
	public synchronized String smsCode(String phone) {
		return inbox.get(phone);
	}

	/** 描述：记下的使用统计（publicTool/insertTctiveStatistics）中该用户的条数 */
	public synchronized int stats(String userId) {
		return Collections.frequency(stats, userId);
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
		System.out.println("掌医桩服务器已启动：http://127.0.0.1:" + s.port() + "/");
	}

	// ---------------------------------------------------------------- 请求与应答

	private void serve(HttpExchange ex) throws IOException {
		byte[] in = ex.getRequestBody().readAllBytes();
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/|/$", "");
		byte[] file = path.startsWith("upload/files/") ? file(path.substring(13)) : null;
		if (file != null) {
			send(ex, "image/jpeg", file);
			return;
		}
		JsonObject head = new JsonObject(), resp = new JsonObject();
		JsonElement body;
		try {
			Handler h = paths.get(path);
			if (h == null) {
				throw new Fail(404, "接口不存在：" + path);
			}
			Req r = request(path, in, ex);
			synchronized (this) {
				body = h.handle(r);
			}
			head.addProperty("respCode", 0);
			head.addProperty("respMsg", r.msg);
		} catch (Fail f) {
			head.addProperty("respCode", f.code);
			head.addProperty("respMsg", f.getMessage());
			body = new JsonObject();
		} catch (RuntimeException e) {
			e.printStackTrace();
			head.addProperty("respCode", 500);
			head.addProperty("respMsg", "服务器错误：" + e);
			body = new JsonObject();
		}
		resp.add("header", head);
		resp.add("body", body == null ? new JsonObject() : body);
		// 种子数据里的图片地址 http://{host}/ 指向本服务器
		send(ex, "application/json;charset=UTF-8", resp.toString().replace("http://{host}/",
				"http://" + ex.getRequestHeaders().getFirst("Host") + "/").getBytes(StandardCharsets.UTF_8));
	}

	private synchronized byte[] file(String name) {
		return files.get(name);
	}

	private static void send(HttpExchange ex, String type, byte[] out) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** 描述：请求体是报文 {"header":{"token","version"},"body":{...}} */
	private static Req request(String path, byte[] in, HttpExchange ex) {
		Req r = new Req();
		r.path = path;
		r.host = ex.getRequestHeaders().getFirst("Host");
		JsonObject o = JsonParser.parseString(new String(in, StandardCharsets.UTF_8)).getAsJsonObject(), h = o.getAsJsonObject("header");
		r.token = str(h, "token");
		r.version = str(h, "version");
		r.body = o.getAsJsonObject("body");
		return r;
	}

	// ---------------------------------------------------------------- 小工具

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static double dbl(JsonObject o, String k, double def) {
		try {
			return Double.parseDouble(str(o, k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static int num(JsonObject o, String k, int def) {
		return (int) dbl(o, k, def);
	}

	/** 描述：比较版本名 a.b.c，返回负数、0 或正数 */
	static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = part(x, i) - part(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] p, int i) {
		try {
			return Integer.parseInt(p[i].trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static List<JsonObject> each(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		if (a != null) {
			for (JsonElement e : a) {
				l.add(e.getAsJsonObject());
			}
		}
		return l;
	}

	static JsonArray array(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	static boolean has(JsonArray a, String v) {
		for (JsonElement e : a) {
			if (e.getAsString().equals(v)) {
				return true;
			}
		}
		return false;
	}

	static String date(int addDays) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, addDays);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private JsonArray arr(String name) {
		return seed.getAsJsonArray(name);
	}

	private JsonObject find(String name, String key, String val) {
		for (JsonObject o : each(arr(name))) {
			if (str(o, key).equals(val)) {
				return o;
			}
		}
		return null;
	}

	private JsonObject need(String name, String key, String val, String msg) {
		JsonObject o = find(name, key, val);
		if (o == null) {
			throw new Fail(1, msg);
		}
		return o;
	}

	/** 描述：分页，{"list":[...],"rows":总数}，每页条数为 0 时不分页 */
	private static JsonObject page(List<JsonObject> all, JsonObject b, String sizeKey) {
		int p = Math.max(1, num(b, "page", 1)), n = num(b, sizeKey, 0);
		if (n <= 0) {
			n = Math.max(1, all.size());
		}
		JsonObject o = new JsonObject();
		o.add("list", array(all.subList(Math.min(all.size(), (p - 1) * n), Math.min(all.size(), p * n))));
		o.addProperty("rows", all.size());
		return o;
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private void on(Handler h, String... names) {
		for (String n : names) {
			paths.put(n, h);
		}
	}

	// ---------------------------------------------------------------- 用户

	/** 描述：按报文里的 token 找用户，找不到答 2001 */
	private JsonObject user(Req r) {
		JsonObject u = users.get(tokens.get(r.token));
		if (u == null) {
			throw new Fail(2001, "登录已过期，请重新登录");
		}
		return u;
	}

	private JsonObject userOrNull(Req r) {
		return users.get(tokens.get(r.token));
	}

	private JsonObject byPhone(String phone) {
		for (JsonObject u : users.values()) {
			if (str(u, "phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/** 描述：核对并用掉发到该手机号的验证码 */
	private void useCode(String phone, String type, String code) {
		String k = phone + "/" + type;
		if (code.isEmpty() || !code.equals(codes.get(k))) {
			throw new Fail(1, "验证码错误");
		}
		codes.remove(k);
	}

	private void logout(JsonObject u) {
		tokens.remove(str(u, "token"));
		u.addProperty("token", "");
	}

	/** 描述：登录应答里 UserInfo 读的字段 */
	private JsonObject userOut(JsonObject u) {
		JsonObject o = new JsonObject();
		for (String k : USER_KEYS) {
			o.addProperty(k, str(u, k));
		}
		o.addProperty("expense", num(u, "expense", 0));
		JsonObject d = find("departments", "departmentId", str(u, "departmentId"));
		o.addProperty("departmentId", d == null ? "" : str(d, "departmentId"));
		o.addProperty("departmentFee", d == null ? 0 : num(d, "departmentFee", 0));
		o.addProperty("employ_state", d != null && deptPaid(u, d) ? "1" : "0");
		return o;
	}

	private static boolean deptPaid(JsonObject u, JsonObject d) {
		return num(d, "departmentFee", 0) == 0 || has(u.getAsJsonArray("paidDepts"), str(d, "departmentId"));
	}

	private static String age(String birthday) {
		try {
			Calendar b = Calendar.getInstance(), n = Calendar.getInstance();
			b.setTime(new SimpleDateFormat("yyyy-M-d").parse(birthday));
			int a = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
			return String.valueOf(n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR) ? a - 1 : a);
		} catch (Exception e) {
			return "";
		}
	}

	private JsonObject nearestCity(JsonObject at) {
		JsonObject best = null;
		double min = 300; // 公里内（未定位的 0,0 离哪个城市都远）
		for (JsonObject p : each(arr("provinces"))) {
			for (JsonObject c : each(p.getAsJsonArray("city"))) {
				double d = km(at, c);
				if (d < min) {
					min = d;
					best = obj("provinceId", str(p, "provinceId"), "provinceName", str(p, "provinceName"),
							"cityId", str(c, "cityId"), "cityName", str(c, "cityName"));
				}
			}
		}
		return best;
	}

	/** 描述：两处（lng、lat）相距的公里数 */
	static double km(JsonObject a, JsonObject b) {
		double lat1 = dbl(a, "lat", 0), lat2 = dbl(b, "lat", 0), y = Math.toRadians(lat2 - lat1),
				x = Math.toRadians(dbl(b, "lng", 0) - dbl(a, "lng", 0)) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		return Math.sqrt(x * x + y * y) * 6371;
	}

	// ---------------------------------------------------------------- 订单与支付通知

	/** 描述：下单，只生成订单号与通知地址，不改变任何支付状态 */
	private JsonObject order(Req r, String kind, JsonObject u, String target) {
		String tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + digits(6);
		orders.put(tn, obj("kind", kind, "userId", str(u, "userId"), "target", target));
		r.msg = "下单成功";
		return obj("tn", tn, "notify_url", "http://" + r.host + "/" + r.path.substring(0, r.path.indexOf('/')) + "notify/"
				+ ("depart".equals(kind) ? "departnotify" : "notify"));
	}

	/** 描述：支付机构的异步通知（tn、trade_status）：支付成功才让订单生效（年费、聘请家庭医生、科室费），每单一次 */
	private JsonElement notify(Req r) {
		if (!str(r.body, "trade_status").equals("TRADE_SUCCESS")) {
			throw new Fail(1, "支付未成功");
		}
		JsonObject o = orders.remove(str(r.body, "tn"));
		if (o == null) {
			throw new Fail(1, "订单不存在");
		}
		JsonObject u = users.get(str(o, "userId"));
		switch (str(o, "kind")) {
			case "year":
				u.addProperty("isYes", "1");
				break;
			case "doctor":
				hire(u, find("doctors", "id", str(o, "target")));
				break;
			default:
				u.getAsJsonArray("paidDepts").add(str(o, "target"));
		}
		r.msg = "success";
		return new JsonObject();
	}

	/** 描述：建立患者与家庭医生的聘请关系（engageTime 天） */
	private void hire(JsonObject u, JsonObject d) {
		u.getAsJsonArray("doctors").add(obj("doctorId", str(d, "id"), "endTime", date(num(d, "engageTime", 0))));
	}

	// ---------------------------------------------------------------- 接口表

	private void routes() {
		// 获取验证码：codeType 1 注册，2 改手机号（发到原手机），3 找回/修改密码
		on(r -> {
			String phone = str(r.body, "phone"), type = str(r.body, "codeType");
			JsonObject u = byPhone(phone);
			if (type.equals("1") && u != null) {
				throw new Fail(1, "该手机号已注册");
			}
			if (!type.equals("1") && u == null) {
				throw new Fail(1, "该手机号未注册");
			}
			String code = digits(6);
			codes.put(phone + "/" + type, code);
			inbox.put(phone, code);
			System.out.println("短信 " + phone + "：验证码 " + code);
			r.msg = "验证码已发送";
			return new JsonObject();
		}, "getcode/getPhone");

		// 手机注册（puser/register 同一处理，缺手机号时验证码不符）
		on(r -> {
			String phone = str(r.body, "phone"), pwd = str(r.body, "passWord");
			if (byPhone(phone) != null) {
				throw new Fail(1, "该手机号已注册");
			}
			useCode(phone, "1", str(r.body, "code"));
			String id = String.valueOf(++seq);
			JsonObject u = obj("userId", id, "userName", phone, "phone", phone, "passWord", pwd, "isYes", "0",
					"hxUsername", "p" + id, "hxPassword", digits(8));
			u.addProperty("expense", num(seed, "annualFee", 0));
			for (String k : new String[]{"paidDepts", "depts", "doctors", "meds", "reminders", "history", "votes"}) {
				u.add(k, new JsonArray());
			}
			users.put(id, u);
			r.msg = "注册成功，请登录";
			return new JsonObject();
		}, "puser/regbymobile", "puser/register");

		// 登录：手机号（即用户名）+ MD5 密码
		on(r -> {
			JsonObject u = byPhone(str(r.body, "userName"));
			if (u == null) {
				throw new Fail(1, "该用户不存在");
			}
			if (!str(r.body, "passWord").equalsIgnoreCase(str(u, "passWord"))) {
				throw new Fail(1, "密码错误");
			}
			logout(u);
			String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			tokens.put(token, str(u, "userId"));
			u.addProperty("token", token);
			r.msg = "登录成功";
			return userOut(u);
		}, "puser/login");

		// 找回密码
		on(r -> {
			String phone = str(r.body, "phone");
			useCode(phone, "3", str(r.body, "code"));
			JsonObject u = byPhone(phone);
			u.addProperty("passWord", str(r.body, "newPwd"));
			logout(u);
			r.msg = "修改密码成功";
			return new JsonObject();
		}, "puser/findPwd");

		// 版本检测：有更新时给 url，报文头里应用的版本名 version 不低于最新版时答 {}
		on(r -> {
			JsonObject v = seed.getAsJsonObject("version");
			if (compareVersion(r.version, str(v, "versionName")) >= 0) {
				r.msg = "当前版本已经是最新";
				return new JsonObject();
			}
			return v;
		}, "publicTool/versionDetect");

		// 下单（type 1 年费，type 2 聘请家庭医生），只生成订单
		on(r -> {
			JsonObject u = user(r);
			if (num(r.body, "type", 0) == 1) {
				return order(r, "year", u, str(u, "userId"));
			}
			JsonObject d = need("doctors", "id", str(r.body, "doc_id"), "医生不存在");
			checkHire(u, d);
			return order(r, "doctor", u, str(d, "id"));
		}, "alipay/trade", "unionpay/trade");

		// 支付机构的异步通知（trade 的 notify_url）
		on(this::notify, "alipaynotify/notify", "unionpaynotify/notify", "alipaynotify/departnotify", "unionpaynotify/departnotify");

		account();
		hospitals();
		articles();
		medicines();
		family();
		tools();
	}

	// ---------------------------------------------------------------- 账户、资料、常用科室

	private void account() {
		// 年费是否已付（只查询，付费只能经支付通知）
		on(r -> {
			if (!str(user(r), "isYes").equals("1")) {
				throw new Fail(1, "年费尚未支付");
			}
			return obj("isYes", "1", "tn", "", "notify_url", "");
		}, "puser/registerzf", "puser/setIsYes");

		// 完善信息（gender 1 男 0 女）
		on(r -> {
			JsonObject u = user(r), b = r.body, d = need("diseases", "id", str(b, "diseaseId"), "请选择疾病");
			u.addProperty("gender", num(b, "gender", 0) == 1 ? "男" : "女");
			u.addProperty("realName", str(b, "realName"));
			u.addProperty("idnum", str(b, "idNum"));
			u.addProperty("birthday", str(b, "birthday"));
			u.addProperty("age", age(str(b, "birthday")));
			u.addProperty("diseaseId", str(d, "id"));
			u.addProperty("diseaseName", str(d, "diseaseName"));
			r.msg = "保存成功";
			return new JsonObject();
		}, "puser/perfectInfo");

		// 修改个人资料（gender -1 表示不改）
		on(r -> {
			JsonObject u = user(r), b = r.body;
			int g = num(b, "gender", -1);
			if (g == 0 || g == 1) {
				u.addProperty("gender", g == 1 ? "男" : "女");
			}
			u.addProperty("birthday", str(b, "birthday"));
			u.addProperty("age", age(str(b, "birthday")));
			u.addProperty("realName", str(b, "realname"));
			u.addProperty("idnum", str(b, "idnum"));
			u.addProperty("picurl", str(b, "picurl"));
			r.msg = "修改成功";
			return new JsonObject();
		}, "pmydoc/modifyPersonalData");

		on(r -> {
			JsonObject u = user(r);
			u.addProperty("weight", num(r.body, "Weight", 0));
			u.addProperty("height", num(r.body, "Height", 0));
			return new JsonObject();
		}, "puser/setHeightweight");

		// 修改手机号：验证码发到原手机号
		on(r -> {
			JsonObject u = user(r), b = r.body;
			String old = str(u, "phone"), phone = str(b, "newPhone");
			if (!str(b, "password").equalsIgnoreCase(str(u, "passWord"))) {
				throw new Fail(1, "密码错误");
			}
			if (byPhone(phone) != null) {
				throw new Fail(1, "该手机号已注册");
			}
			useCode(old, "2", str(b, "verificationCode"));
			u.addProperty("phone", phone);
			u.addProperty("userName", phone);
			r.msg = "修改手机号成功";
			return new JsonObject();
		}, "user/modifyPhone");

		// 修改密码，之后须重新登录
		on(r -> {
			JsonObject u = user(r), b = r.body;
			if (!str(b, "oldpwd").equalsIgnoreCase(str(u, "passWord"))) {
				throw new Fail(1, "原密码错误");
			}
			useCode(str(u, "phone"), "3", str(b, "verificationCode"));
			u.addProperty("passWord", str(b, "password"));
			logout(u);
			r.msg = "修改密码成功，";
			return new JsonObject();
		}, "user/modifyPwd");

		on(r -> {
			logout(user(r));
			r.msg = "已退出登录";
			return new JsonObject();
		}, "user/logout");

		// 常用科室：添加（第一个设为默认）、列表、设默认、删除
		on(r -> {
			JsonObject u = user(r), d = need("departments", "departmentId", str(r.body, "departmentId"), "科室不存在");
			JsonArray a = u.getAsJsonArray("depts");
			if (has(a, str(d, "departmentId"))) {
				throw new Fail(1, "该科室已添加");
			}
			a.add(str(d, "departmentId"));
			if (str(u, "departmentId").isEmpty()) {
				setDept(u, d);
			}
			r.msg = "添加成功";
			return userOut(u);
		}, "puser/addMyDepartment");

		on(r -> {
			JsonObject u = user(r);
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : u.getAsJsonArray("depts")) {
				JsonObject d = find("departments", "departmentId", e.getAsString()), h = find("hospitals", "hospitalId", str(d, "hospitalId"));
				JsonObject o = obj("departmentId", str(d, "departmentId"), "departmentName", str(d, "departmentName"),
						"departmentFee", str(d, "departmentFee"), "state", deptPaid(u, d) ? "1" : "0",
						"hospitalId", str(h, "hospitalId"), "hospitalName", str(h, "hospitalName"),
						"provinceId", str(h, "provinceId"), "provinceName", str(h, "provinceName"),
						"city_id", str(h, "cityId"), "city_name", str(h, "cityName"));
				l.add(o);
			}
			return array(l);
		}, "puser/getPatientsDepart");

		on(r -> {
			JsonObject u = user(r);
			setDept(u, find("departments", "departmentId", str(r.body, "departmentId")));
			r.msg = "设置成功";
			return userOut(u);
		}, "puser/setDefaultDepartment");

		on(r -> {
			JsonObject u = user(r);
			JsonArray a = u.getAsJsonArray("depts");
			a.remove(new JsonPrimitive(str(r.body, "departmentId")));
			if (str(u, "departmentId").equals(str(r.body, "departmentId"))) {
				u.addProperty("departmentId", "");
				if (a.size() > 0) {
					setDept(u, find("departments", "departmentId", a.get(0).getAsString()));
				}
			}
			r.msg = "删除成功";
			return userOut(u);
		}, "puser/deleteMyDepartment");

		// 科室费下单
		on(r -> order(r, "depart", user(r), str(r.body, "departmentId")), "alipay/departrade", "unionpay/departrade");
	}

	/** 描述：设默认科室，医院随之改变 */
	private void setDept(JsonObject u, JsonObject d) {
		JsonObject h = find("hospitals", "hospitalId", str(d, "hospitalId"));
		u.addProperty("departmentId", str(d, "departmentId"));
		follow(u, h);
	}

	/** 描述：关注医院，成为当前医院并进历史 */
	private void follow(JsonObject u, JsonObject h) {
		u.addProperty("hospitalId", str(h, "hospitalId"));
		u.addProperty("hospitalName", str(h, "hospitalName"));
		JsonArray a = u.getAsJsonArray("history");
		a.remove(new JsonPrimitive(str(h, "hospitalId")));
		JsonArray n = new JsonArray();
		n.add(str(h, "hospitalId"));
		n.addAll(a);
		u.add("history", n);
	}

	// ---------------------------------------------------------------- 医院、科室、医生、导诊、调查

	private JsonObject deptOut(JsonObject d) {
		JsonObject o = d.deepCopy();
		o.remove("diseases");
		o.addProperty("id", str(d, "departmentId"));
		o.addProperty("hospitalName", str(find("hospitals", "hospitalId", str(d, "hospitalId")), "hospitalName"));
		return o;
	}

	private JsonObject doctorOut(JsonObject d, JsonObject u) {
		JsonObject o = d.deepCopy(), h = find("hospitals", "hospitalId", str(d, "hospitalId")),
				dep = find("departments", "departmentId", str(d, "departmentId"));
		o.remove("worktime");
		o.addProperty("hospitalName", str(h, "hospitalName"));
		o.addProperty("departmentName", str(dep, "departmentName"));
		o.addProperty("hospital", str(h, "hospitalName")); // 名片把 hospital、department 交给聘请界面
		o.addProperty("department", str(dep, "departmentName"));
		o.addProperty("flag", hired(u, str(d, "id")) ? 1 : 0);
		return o;
	}

	private JsonObject friendOut(JsonObject d) {
		JsonObject o = doctorOut(d, null);
		return obj("userId", str(d, "id"), "hx_username", str(d, "hx_username"), "realName", str(d, "realName"),
				"picUrl", str(d, "picurl"), "jobTitle", str(d, "jobTitle"), "eduName", str(d, "eduName"),
				"departmentName", str(o, "departmentName"), "hospitalName", str(o, "hospitalName"));
	}

	private JsonObject hospitalOut(JsonObject h, JsonObject u) {
		JsonObject o = h.deepCopy();
		o.addProperty("isCon", u != null && has(u.getAsJsonArray("history"), str(h, "hospitalId")) ? 1 : 0);
		return o;
	}

	/** 描述：按请求字段筛医生 */
	private JsonObject doctors(Req r, String deptKey) {
		JsonObject b = r.body, u = userOrNull(r);
		String kw = str(b, "keyWords");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : each(arr("doctors"))) {
			if ((str(b, "hospitalId").isEmpty() || str(b, "hospitalId").equals(str(d, "hospitalId")))
					&& (str(b, deptKey).isEmpty() || str(b, deptKey).equals(str(d, "departmentId")))
					&& (num(b, "isfamous", 0) != 1 || num(d, "isfamous", 0) == 1)
					&& (kw.isEmpty() || str(d, "realName").contains(kw) || str(d, "goodAt").contains(kw))) {
				l.add(doctorOut(d, u));
			}
		}
		return page(l, b, "pageSize");
	}

	private void hospitals() {
		on(r -> need("hospitals", "hospitalId", str(r.body, "hospitalId"), "没有查询到此医院"), "phospital/getIntroduction");

		on(r -> {
			String kw = str(r.body, "keyWords");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject h : each(arr("hospitals"))) {
				if (str(h, "hospitalName").contains(kw) || str(h, "cityName").contains(kw)) {
					l.add(hospitalOut(h, userOrNull(r)));
				}
			}
			return array(l);
		}, "publicTool/getHospitalList");

		// 关注医院
		on(r -> {
			JsonObject u = user(r), h = need("hospitals", "hospitalId", str(r.body, "historicalId"), "医院不存在");
			follow(u, h);
			r.msg = "关注成功";
			return obj("hospital_id", str(h, "hospitalId"), "hospitalName", str(h, "hospitalName"));
		}, "phospital/historicalConAdd");

		on(r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : user(r).getAsJsonArray("history")) {
				l.add(find("hospitals", "hospitalId", e.getAsString()));
			}
			return array(l);
		}, "phospital/historicalConList");

		on(r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : each(arr("departments"))) {
				if (str(r.body, "hospitalId").equals(str(d, "hospitalId")) && (num(r.body, "isSpecial", 0) != 1 || num(d, "isSpecial", 0) == 1)) {
					l.add(deptOut(d));
				}
			}
			return array(l);
		}, "publicTool/getDepartmentList");

		on(r -> deptOut(need("departments", "departmentId", str(r.body, "departmentId"), "科室不存在")), "phospital/getDepartmentInfo");

		on(r -> doctors(r, "departmentId"), "phospital/findDoctors");
		// 本人当前科室的医生：没有科室时没有医生（不能绕过科室费）
		on(r -> str(r.body, "department_id").isEmpty() ? page(new ArrayList<>(), r.body, "pageSize") : doctors(r, "department_id"),
				"phospital/findDoctorsByDepartment");

		on(r -> doctorOut(need("doctors", "id", str(r.body, "doctorId"), "没有查询到此医生"), userOrNull(r)), "dPlamDoctor/cardShowIndex");

		on(r -> {
			JsonObject d = find("doctors", "id", str(r.body, "doctorId"));
			return d == null ? new JsonArray() : d.getAsJsonArray("worktime");
		}, "dPlamDoctor/getWorktime");

		// 导诊：部位 -> 症状 -> 疾病 -> 科室
		on(r -> arr("positions"), "phospital/getPosition");

		on(r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject s : each(arr("symptoms"))) {
				if (str(s, "partId").equals(str(r.body, "id"))) {
					JsonObject o = s.deepCopy();
					o.remove("diseases");
					l.add(o);
				}
			}
			return array(l);
		}, "phospital/getSymptom");

		// 疾病：按症状，不带症状时全部
		on(r -> {
			if (str(r.body, "id").isEmpty()) {
				return arr("diseases");
			}
			JsonObject s = find("symptoms", "id", str(r.body, "id"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : each(arr("diseases"))) {
				if (s != null && has(s.getAsJsonArray("diseases"), str(d, "id"))) {
					l.add(d);
				}
			}
			return array(l);
		}, "publicTool/getDiseaseList");

		on(r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : each(arr("departments"))) {
				if (has(d.getAsJsonArray("diseases"), str(r.body, "id"))) {
					l.add(deptOut(d));
				}
			}
			return array(l);
		}, "phospital/getDepartment");

		// 挂号：在医院以该用户手机号挂的号，只答这些(应用自己不建立挂号)
		on(r -> {
			String phone = str(user(r), "phone");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject g : each(arr("registrations"))) {
				if (str(g, "phone").equals(phone)) {
					l.add(g);
				}
			}
			JsonObject o = new JsonObject();
			o.add("list", array(l));
			return o;
		}, "phospital/getRegisteStatus");

		// 满意度调查
		on(r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject v : each(arr("votes"))) {
				if (str(v, "hospitalId").equals(str(r.body, "hospitalId"))) {
					l.add(v);
				}
			}
			return array(l);
		}, "phospital/historicalVotes");

		on(r -> {
			user(r).getAsJsonArray("votes").add(r.body);
			r.msg = "感谢您的参与";
			return new JsonObject();
		}, "phospital/historicalVoteAnswer");
	}

	// ---------------------------------------------------------------- 资讯、疫情、急救、问答、亚健康

	/** 描述：文章详情，浏览量加一 */
	private JsonObject read(String name, String id, String countKey) {
		JsonObject o = need(name, "id", id, "内容不存在");
		o.addProperty(countKey, num(o, countKey, 0) + 1);
		return o;
	}

	private static JsonObject brief(JsonObject o) {
		JsonObject c = o.deepCopy();
		c.remove("content");
		c.remove("answer");
		return c;
	}

	// 可收藏的内容 id 各用一段（App 只按 id 记收藏）：资讯 1xx，疫情 2xx，问答 3xx，康复指导 4xx，群公告 5xx
	private void articles() {
		on(r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject n : each(arr("news"))) {
				if (str(r.body, "hospital_id").isEmpty() || str(r.body, "hospital_id").equals(str(n, "hospitalId"))) {
					l.add(brief(n));
				}
			}
			return page(l, r.body, "pageSize");
		}, "phospital/newsList");
		on(r -> read("news", str(r.body, "id"), "viewCount"), "phospital/newsArticle");

		on(r -> {
			List<JsonObject> l = new ArrayList<>();
			each(arr("emergency")).forEach(e -> l.add(brief(e)));
			return page(l, r.body, "pagesize");
		}, "phospital/emergencyList");
		on(r -> read("emergency", str(r.body, "id"), "viewCount"), "phospital/emergencyInfo");

		// 疫情：定位附近 500 公里内，由近到远
		on(r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject g : each(arr("epidemics"))) {
				if (km(r.body, g) < 500) {
					l.add(brief(g));
				}
			}
			l.sort((a, b) -> Double.compare(km(r.body, a), km(r.body, b)));
			return page(l, r.body, "pageSize");
		}, "phospital/getEpidemicsList");
		on(r -> {
			JsonObject o = read("epidemics", str(r.body, "id"), "viewCount").deepCopy();
			o.addProperty("releaseTime", str(o, "date"));
			return o;
		}, "phospital/epidemicsArticle");

		on(this::feedback, "phospital/addFeedback", "publicTool/addFeedback");

		on(r -> {
			String kw = str(r.body, "keyword");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject q : each(arr("faq"))) {
				if (str(q, "question").contains(kw) || str(q, "answer").contains(kw)) {
					l.add(brief(q));
				}
			}
			return page(l, r.body, "pageSize");
		}, "pfamilydoc/getFaqList");
		on(r -> read("faq", str(r.body, "id"), "viewTimes"), "pfamilydoc/getFaqInfo");

		// 亚健康问卷
		on(r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : each(arr("subhealth"))) {
				l.add(obj("categoryId", str(c, "categoryId"), "categoryName", str(c, "categoryName")));
			}
			return array(l);
		}, "psubhealth/getQuestionCategory");
		on(r -> need("subhealth", "categoryId", str(r.body, "categoryId"), "问卷不存在").getAsJsonArray("questions"),
				"psubhealth/getQuestions");
		on(r -> {
			int score = num(r.body, "score", -1);
			for (JsonObject b : each(need("subhealth", "categoryId", str(r.body, "categoryId"), "问卷不存在").getAsJsonArray("results"))) {
				if (score >= num(b, "min", 0) && score <= num(b, "max", 0)) {
					return obj("score", String.valueOf(score), "content", str(b, "content"));
				}
			}
			throw new Fail(1, "分数不正确");
		}, "psubhealth/getResults");
	}

	private JsonElement feedback(Req r) {
		feedbacks.add(r.body);
		r.msg = "反馈成功";
		return new JsonObject();
	}

	// ---------------------------------------------------------------- 药盒

	/** 描述：药盒条目：药品资料 + 服药天数、时间 */
	private JsonObject medOut(JsonObject e) {
		JsonObject o = find("medicines", "id", str(e, "medicineId")).deepCopy();
		o.addProperty("id", str(e, "id"));
		o.addProperty("medicine_id", str(e, "medicineId"));
		o.addProperty("medicineId", str(e, "medicineId"));
		for (String k : new String[]{"days", "times", "doctorName"}) {
			o.addProperty(k, str(e, k));
		}
		return o;
	}

	private List<JsonObject> box(JsonObject u, boolean history) {
		List<JsonObject> l = new ArrayList<>();
		String today = date(0);
		for (JsonObject e : each(u.getAsJsonArray("meds"))) {
			if (history ? !str(e, "deleted").equals("1") : str(e, "endTime").compareTo(today) > 0) {
				l.add(0, medOut(e));
			}
		}
		return l;
	}

	private JsonElement addMed(Req r) {
		JsonObject u = user(r), b = r.body, m = need("medicines", "id", str(b, "medicineId"), "药品不存在");
		int days = num(b, "days", 0);
		if (days <= 0) {
			throw new Fail(1, "请输入服用天数");
		}
		// 药盒里已有该药品时重新开始疗程：换掉原来那一条
		for (JsonObject e : each(u.getAsJsonArray("meds"))) {
			if (str(e, "medicineId").equals(str(m, "id")) && str(e, "endTime").compareTo(date(0)) > 0) {
				u.getAsJsonArray("meds").remove(e);
			}
		}
		JsonObject e = obj("id", String.valueOf(++seq), "medicineId", str(m, "id"), "days", String.valueOf(days),
				"times", str(b, "times"), "untowardEffect", str(b, "untowardEffect"),
				"endTime", date(days), "deleted", "0");
		u.getAsJsonArray("meds").add(e);
		r.msg = "添加成功";
		return medOut(e);
	}

	private void medicines() {
		on(r -> {
			String kw = str(r.body, "keyword");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject m : each(arr("medicines"))) {
				if (str(m, "tradename").contains(kw) || str(m, "genericname").contains(kw) || str(m, "factory").contains(kw)) {
					l.add(m);
				}
			}
			return page(l, r.body, "pageSize");
		}, "dPlamDoctor/searchMedicine");

		on(this::addMed, "pmydoc/addMed");

		// type 0 当前药盒，type 1 药盒记录
		on(r -> page(box(user(r), num(r.body, "type", 0) == 1), r.body, "pagesize"), "pmydoc/getUserMed");

		on(r -> {
			for (JsonObject e : each(user(r).getAsJsonArray("meds"))) {
				if (str(e, "id").equals(str(r.body, "medicineChestId"))) {
					e.addProperty("deleted", "1");
				}
			}
			r.msg = "删除成功";
			return new JsonObject();
		}, "pmydoc/delMedHistory");

		on(r -> {
			JsonObject o = new JsonObject();
			o.add("list", array(docMeds(user(r))));
			return o;
		}, "pmydoc/getDocMed");

		on(r -> {
			if (num(r.body, "effect", -1) < 1) {
				throw new Fail(1, "请选择服药效果");
			}
			return feedback(r);
		}, "pmydoc/addFeedback");
	}

	/** 描述：本人的家庭医生开的药 */
	private List<JsonObject> docMeds(JsonObject u) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : myDoctors(u)) {
			for (JsonObject e : each(arr("docMeds"))) {
				if (str(e, "doctorId").equals(str(d, "id"))) {
					JsonObject o = e.deepCopy();
					o.addProperty("doctorName", str(d, "realName"));
					l.add(medOut(o));
				}
			}
		}
		return l;
	}

	// ---------------------------------------------------------------- 家庭医生、康复指导、复诊、转诊、群组

	private List<JsonObject> myDoctors(JsonObject u) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : each(arr("doctors"))) {
			if (hired(u, str(d, "id"))) {
				l.add(d);
			}
		}
		return l;
	}

	private void family() {
		// 免费医生直接聘请；付费医生只能经支付通知
		on(r -> {
			JsonObject u = user(r), d = need("doctors", "id", str(r.body, "doctorId"), "医生不存在");
			checkHire(u, d);
			if (dbl(d, "engagePrice", 0) > 0) {
				throw new Fail(1, "该医生需付费聘请，请先完成支付");
			}
			hire(u, d);
			r.msg = "聘请成功";
			return new JsonObject();
		}, "pfamilydoc/addFamilyDctor");

		on(r -> {
			JsonObject u = user(r);
			JsonArray a = new JsonArray();
			myDoctors(u).forEach(d -> a.add(friendOut(d)));
			JsonObject f = new JsonObject();
			f.add("userList", a);
			JsonArray out = new JsonArray();
			out.add(f);
			return out;
		}, "easemob/getFriends");

		on(r -> {
			JsonObject u = user(r);
			String doc = str(r.body, "doctorId");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject g : each(arr("guidance"))) {
				if (hired(u, str(g, "doctorId")) && (doc.isEmpty() || doc.equals(str(g, "doctorId")))) {
					JsonObject o = g.deepCopy();
					o.addProperty("doctorName", str(find("doctors", "id", str(g, "doctorId")), "realName"));
					l.add(o);
				}
			}
			JsonObject o = new JsonObject();
			o.add("list", array(l));
			return o;
		}, "pfamilydoc/guidance");

		on(r -> {
			JsonObject o = new JsonObject();
			o.add("list", user(r).getAsJsonArray("reminders"));
			return o;
		}, "pfamilydoc/remindReferral");

		on(r -> {
			JsonObject u = user(r), b = r.body;
			JsonArray a = new JsonArray();
			String id = String.valueOf(++seq);
			a.add(obj("id", id, "createTime", now(), "content", "请于" + str(b, "referralTime") + "到" + str(b, "hospitalName")
					+ "复诊（" + str(b, "diseaseName") + "）"));
			a.addAll(u.getAsJsonArray("reminders"));
			u.add("reminders", a);
			r.msg = "设置成功";
			return obj("id", id);
		}, "pfamilydoc/addRemindReferral");

		// 转诊：本人家庭医生发出的转诊
		on(r -> {
			JsonObject u = user(r);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : each(arr("referrals"))) {
				if (hired(u, str(f, "doctorId"))) {
					JsonObject d = referral(u, f);
					l.add(obj("id", str(f, "id"), "title", "转诊通知：" + str(d, "hName") + str(d, "departmentName"),
							"referralTime", str(f, "referralTime")));
				}
			}
			JsonObject o = new JsonObject();
			o.add("list", array(l));
			return o;
		}, "phospital/referralList");

		on(r -> {
			return referral(user(r), need("referrals", "id", str(r.body, "id"), "转诊记录不存在"));
		}, "movehospital/getReferralInfo");

		on(r -> {
			JsonObject u = user(r);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject g : each(arr("groups"))) {
				if (hired(u, str(g, "doctorId"))) {
					JsonObject d = doctorOut(find("doctors", "id", str(g, "doctorId")), u), o = g.deepCopy();
					for (String[] k : new String[][]{{"doctorName", "realName"}, {"hx_username", "hx_username"}, {"eduName", "eduName"},
							{"hospitalName", "hospitalName"}, {"departmentName", "departmentName"}}) {
						o.addProperty(k[0], str(d, k[1]));
					}
					l.add(o);
				}
			}
			return array(l);
		}, "easemob/getDoctorGroups");

		on(r -> {
			JsonObject g = need("groups", "groupId", str(r.body, "groupId"), "群组不存在"), d = find("doctors", "id", str(g, "doctorId"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject n : each(arr("notices"))) {
				if (str(n, "groupId").equals(str(g, "groupId"))) {
					JsonObject o = n.deepCopy();
					o.addProperty("hx_username", str(d, "hx_username"));
					o.addProperty("doctorid", str(d, "id"));
					l.add(o);
				}
			}
			return array(l);
		}, "easemob/getGroupNotice");
	}

	/** 描述：转诊详情（TransferDetailBean 的字段：z 开头的是转出的家庭医生，d/h 是接诊的医生） */
	private JsonObject referral(JsonObject u, JsonObject f) {
		JsonObject d = doctorOut(find("doctors", "id", str(f, "toDoctorId")), u), z = doctorOut(find("doctors", "id", str(f, "doctorId")), u);
		JsonObject o = obj("phone", str(u, "phone"), "pName", str(u, "realName"), "referralTime", str(f, "referralTime"),
				"dName", str(d, "realName"), "jobTitle", str(d, "jobTitle"), "hName", str(d, "hospitalName"),
				"departmentName", str(d, "departmentName"), "content", str(f, "content"), "zDname", str(z, "realName"),
				"zHospitalName", str(z, "hospitalName"), "zDepartmentName", str(z, "departmentName"));
		for (int i = 1; i <= 5; i++) {
			o.addProperty("referralPicpath" + i, str(f, "referralPicpath" + i));
		}
		o.addProperty("pGender", str(u, "gender").equals("男") ? 1 : 0);
		return o;
	}

	// ---------------------------------------------------------------- 公共工具

	private void tools() {
		on(r -> arr("provinces"), "publicTool/getAreaList");

		on(r -> {
			JsonObject c = nearestCity(r.body);
			return c == null ? new JsonObject() : c;
		}, "publicTool/getcityByjwd");

		on(r -> need("weather", "city", str(r.body, "city"), "暂无该城市天气"), "weather/index");

		on(r -> {
			stats.add(str(userOrNull(r), "userId"));
			return new JsonObject();
		}, "publicTool/insertTctiveStatistics");

		// 上传：报文里 base64 的 JPG 图片，之后经 upload/files/ 取回
		on(r -> {
			String name = System.currentTimeMillis() + digits(4) + ".jpg";
			files.put(name, Base64.getMimeDecoder().decode(str(r.body, "fileData")));
			r.msg = "上传成功";
			return obj("fileUrl", "http://" + r.host + "/upload/files/" + name);
		}, "upload/index");
	}

	private void checkHire(JsonObject u, JsonObject d) {
		if (num(d, "engageTime", 0) == 0) {
			throw new Fail(1, "该医生不可被聘请");
		}
		if (hired(u, str(d, "id"))) {
			throw new Fail(1, "该医生已经被聘请");
		}
	}

	private boolean hired(JsonObject u, String doctorId) {
		if (u != null) {
			for (JsonObject rel : each(u.getAsJsonArray("doctors"))) {
				if (str(rel, "doctorId").equals(doctorId) && str(rel, "endTime").compareTo(date(0)) >= 0) {
					return true;
				}
			}
		}
		return false;
	}
}
