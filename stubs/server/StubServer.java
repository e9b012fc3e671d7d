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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 描述：替代掌医后台（http://203.0.113.10/ 与 http://203.0.113.29/）的桩服务器。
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
		byte[] raw;
	}

	/** 描述：一个接口的处理，返回应答的 body */
	interface Handler {
		JsonElement handle(Req r);
	}

	private static final String[] USER_KEYS = {"userId", "userName", "realName", "gender", "birthday", "idnum",
			"diseaseId", "diseaseName", "picurl", "age", "phone", "token", "isYes", "hospitalId", "hospitalName",
			"cityName", "hxUsername", "hxPassword"};

	private final HttpServer http;
	private final Map<String, Handler> paths = new HashMap<>();
	private final JsonObject seed;
	private final Map<String, JsonObject> users = new LinkedHashMap<>(); // userId -> 用户
	private final Map<String, String> tokens = new HashMap<>(); // token -> userId
	private final Map<String, String> codes = new HashMap<>(); // 手机号/类型 -> 验证码
	private final Map<String, String> inbox = new HashMap<>(); // 手机号 -> 最近一条短信验证码
	private final Map<String, JsonObject> orders = new HashMap<>(); // tn -> 订单
	private final Map<String, byte[]> files = new HashMap<>();
	private final JsonArray feedbacks = new JsonArray(), stats = new JsonArray();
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
		int n = 0;
		for (JsonObject o : each(stats)) {
			n += str(o, "userId").equals(userId) ? 1 : 0;
		}
		return n;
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
			Req r = request(path, in, ex);
			Handler h = paths.get(path);
			if (h == null) {
				throw new Fail(404, "接口不存在：" + path);
			}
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

	/** 描述：请求体是报文 {"header":{"token"},"body"}、表单（支付通知）或原始字节（上传） */
	private static Req request(String path, byte[] in, HttpExchange ex) {
		Req r = new Req();
		r.path = path;
		r.raw = new byte[0];
		r.host = ex.getRequestHeaders().getFirst("Host");
		String text = new String(in, StandardCharsets.UTF_8).trim();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (text.startsWith("{")) {
			JsonObject o;
			try {
				o = JsonParser.parseString(text).getAsJsonObject();
			} catch (RuntimeException e) {
				throw new Fail(400, "报文格式错误");
			}
			if (o.has("header") || o.has("body")) {
				JsonObject h = o.has("header") && o.get("header").isJsonObject() ? o.getAsJsonObject("header") : null;
				r.token = str(h, "token");
				r.version = str(h, "version");
				if (o.get("body") != null && o.get("body").isJsonObject()) {
					r.body = o.getAsJsonObject("body");
				}
			} else {
				r.body = o;
			}
		} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			for (String kv : text.split("&")) {
				String[] p = kv.split("=", 2);
				if (p[0].length() > 0) {
					r.body.addProperty(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
							p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
				}
			}
		} else {
			r.raw = in;
		}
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

	static String date(int addDays, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, addDays);
		return new SimpleDateFormat(pattern).format(c.getTime());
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

	private static void checkPhone(String phone) {
		if (!phone.matches("1\\d{10}")) {
			throw new Fail(1, "手机号格式不正确");
		}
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
		if (str(u, "cityName").isEmpty()) {
			o.addProperty("cityName", str(find("hospitals", "hospitalId", str(u, "hospitalId")), "cityName"));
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

	private JsonObject nearestCity(double lng, double lat) {
		JsonObject best = null;
		double min = 300;
		if (lng == 0 && lat == 0) {
			return null;
		}
		for (JsonObject p : each(arr("provinces"))) {
			for (JsonObject c : each(p.getAsJsonArray("city"))) {
				double d = km(lng, lat, dbl(c, "lng", 0), dbl(c, "lat", 0));
				if (d < min) {
					min = d;
					best = obj("provinceId", str(p, "provinceId"), "provinceName", str(p, "provinceName"),
							"cityId", str(c, "cityId"), "cityName", str(c, "cityName"));
				}
			}
		}
		return best;
	}

	static double km(double lng1, double lat1, double lng2, double lat2) {
		double x = Math.toRadians(lng2 - lng1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)), y = Math.toRadians(lat2 - lat1);
		return Math.sqrt(x * x + y * y) * 6371;
	}

	// ---------------------------------------------------------------- 订单与支付通知

	/** 描述：下单，只生成订单号与通知地址，不改变任何支付状态 */
	private JsonObject order(Req r, String kind, JsonObject u, double money, String target) {
		String tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + digits(6);
		String notify = "http://" + r.host + "/" + r.path.substring(0, r.path.indexOf('/')) + "notify/"
				+ ("depart".equals(kind) ? "departnotify" : "notify");
		JsonObject o = obj("tn", tn, "kind", kind, "userId", str(u, "userId"), "target", target, "status", "0",
				"notify_url", notify, "createTime", now());
		o.addProperty("money", money);
		orders.put(tn, o);
		r.msg = "下单成功";
		JsonObject out = obj("tn", tn, "notify_url", notify);
		out.addProperty("money", money);
		return out;
	}

	/** 描述：支付机构的异步通知：支付成功才让订单生效（年费、聘请家庭医生、科室费） */
	private JsonElement notify(Req r) {
		JsonObject b = r.body;
		String tn = !str(b, "tn").isEmpty() ? str(b, "tn") : !str(b, "out_trade_no").isEmpty() ? str(b, "out_trade_no") : str(b, "orderId");
		JsonObject o = orders.get(tn);
		if (o == null) {
			throw new Fail(1, "订单不存在");
		}
		String st = str(b, "trade_status");
		if (!st.equals("TRADE_SUCCESS") && !st.equals("TRADE_FINISHED") && !str(b, "respCode").equals("00")) {
			throw new Fail(1, "支付未成功");
		}
		double paid = b.has("txnAmt") ? dbl(b, "txnAmt", -1) / 100
				: dbl(b, "total_amount", dbl(b, "total_fee", dbl(o, "money", 0)));
		if (Math.abs(paid - dbl(o, "money", 0)) > 0.001) {
			throw new Fail(1, "支付金额不符");
		}
		if (!str(o, "status").equals("1")) {
			o.addProperty("status", "1");
			o.addProperty("payTime", now());
			JsonObject u = users.get(str(o, "userId"));
			switch (str(o, "kind")) {
				case "year":
					u.addProperty("isYes", "1");
					break;
				case "doctor":
					hire(u, need("doctors", "id", str(o, "target"), "医生不存在"));
					break;
				case "depart":
					u.getAsJsonArray("paidDepts").add(str(o, "target"));
					break;
			}
		}
		r.msg = "success";
		return o;
	}

	/** 描述：建立患者与家庭医生的聘请关系（engageTime 天） */
	private void hire(JsonObject u, JsonObject d) {
		JsonObject rel = obj("doctorId", str(d, "id"), "startTime", date(0, "yyyy-MM-dd"),
				"endTime", date(num(d, "engageTime", 0), "yyyy-MM-dd"));
		u.getAsJsonArray("doctors").add(rel);
	}

	// ---------------------------------------------------------------- 接口表

	private void routes() {
		// 获取验证码：codeType 1 注册，2 改手机号（发到原手机），3 找回/修改密码
		on(r -> {
			String phone = str(r.body, "phone"), type = str(r.body, "codeType");
			checkPhone(phone);
			if (!type.matches("[123]")) {
				throw new Fail(1, "验证码类型错误");
			}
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

		// 手机注册（puser/register 同一处理，缺手机号时答错）
		on(r -> {
			String phone = str(r.body, "phone"), pwd = str(r.body, "passWord");
			checkPhone(phone);
			if (byPhone(phone) != null) {
				throw new Fail(1, "该手机号已注册");
			}
			if (pwd.isEmpty()) {
				throw new Fail(1, "请输入密码");
			}
			useCode(phone, "1", str(r.body, "code"));
			String id = String.valueOf(++seq);
			JsonObject u = obj("userId", id, "userName", phone, "phone", phone, "passWord", pwd, "isYes", "0",
					"hxUsername", "p" + id, "hxPassword", digits(8), "departmentId", "", "registerTime", now());
			for (String k : USER_KEYS) {
				if (!u.has(k)) {
					u.addProperty(k, "");
				}
			}
			u.addProperty("expense", num(seed, "annualFee", 0));
			for (String k : new String[]{"paidDepts", "depts", "doctors", "meds", "reminders", "history", "votes", "regs"}) {
				u.add(k, new JsonArray());
			}
			users.put(id, u);
			r.msg = "注册成功，请登录";
			return new JsonObject();
		}, "puser/regbymobile", "puser/register");

		// 登录：手机号或用户名 + MD5 密码
		on(r -> {
			String name = str(r.body, "userName"), pwd = str(r.body, "passWord");
			if (name.isEmpty() || pwd.isEmpty()) {
				throw new Fail(1, "请输入用户名和密码");
			}
			JsonObject u = byPhone(name);
			for (JsonObject x : users.values()) {
				if (u == null && str(x, "userName").equals(name)) {
					u = x;
				}
			}
			if (u == null) {
				throw new Fail(1, "该用户不存在");
			}
			if (!pwd.equalsIgnoreCase(str(u, "passWord"))) {
				throw new Fail(1, "密码错误");
			}
			logout(u);
			String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			tokens.put(token, str(u, "userId"));
			u.addProperty("token", token);
			JsonObject c = nearestCity(dbl(r.body, "lng", 0), dbl(r.body, "lat", 0));
			if (c != null) {
				u.addProperty("cityName", str(c, "cityName"));
			}
			r.msg = "登录成功";
			return userOut(u);
		}, "puser/login");

		// 找回密码
		on(r -> {
			String phone = str(r.body, "phone"), pwd = str(r.body, "newPwd");
			JsonObject u = byPhone(phone);
			if (u == null) {
				throw new Fail(1, "该手机号未注册");
			}
			if (pwd.isEmpty()) {
				throw new Fail(1, "请输入新密码");
			}
			useCode(phone, "3", str(r.body, "code"));
			u.addProperty("passWord", pwd);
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
			switch (num(r.body, "type", 0)) {
				case 1:
					if (str(u, "isYes").equals("1")) {
						throw new Fail(1, "年费已支付");
					}
					if (num(u, "expense", 0) <= 0) {
						throw new Fail(1, "无需支付年费");
					}
					return order(r, "year", u, num(u, "expense", 0), str(u, "userId"));
				case 2:
					JsonObject d = need("doctors", "id", str(r.body, "doc_id"), "医生不存在");
					checkHire(u, d);
					if (dbl(d, "engagePrice", 0) <= 0) {
						throw new Fail(1, "该医生免费，无需支付");
					}
					return order(r, "doctor", u, dbl(d, "engagePrice", 0), str(d, "id"));
				default:
					throw new Fail(1, "支付类型错误");
			}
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
		// 注册费是否已付（只查询，付费只能经支付通知）
		on(r -> {
			JsonObject u = userOrNull(r) != null ? userOrNull(r) : users.get(str(r.body, "userId"));
			if (u == null) {
				throw new Fail(1, "该用户不存在");
			}
			if (!str(u, "isYes").equals("1")) {
				throw new Fail(1, "年费尚未支付");
			}
			return obj("isYes", "1");
		}, "puser/registerzf");

		// 年费为 0 时直接生效，否则须经支付
		on(r -> {
			JsonObject u = user(r);
			if (num(u, "expense", 0) > 0 && !str(u, "isYes").equals("1")) {
				throw new Fail(1, "请先完成年费支付");
			}
			u.addProperty("isYes", "1");
			return obj("tn", "", "notify_url", "");
		}, "puser/setIsYes");

		// 完善信息（gender 1 男 0 女）
		on(r -> {
			JsonObject u = user(r), b = r.body;
			int g = num(b, "gender", -1);
			if (g != 0 && g != 1) {
				throw new Fail(1, "请选择性别");
			}
			if (str(b, "realName").isEmpty() || str(b, "idNum").isEmpty()) {
				throw new Fail(1, "请填写姓名和身份证号");
			}
			if (age(str(b, "birthday")).isEmpty()) {
				throw new Fail(1, "出生日期格式不正确");
			}
			JsonObject d = need("diseases", "id", str(b, "diseaseId"), "请选择疾病");
			u.addProperty("gender", g == 1 ? "男" : "女");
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
			if (b.has("birthday") && !str(b, "birthday").isEmpty()) {
				if (age(str(b, "birthday")).isEmpty()) {
					throw new Fail(1, "出生日期格式不正确");
				}
				u.addProperty("birthday", str(b, "birthday"));
				u.addProperty("age", age(str(b, "birthday")));
			}
			for (String[] k : new String[][]{{"realname", "realName"}, {"idnum", "idnum"}, {"picurl", "picurl"}}) {
				if (b.has(k[0])) {
					u.addProperty(k[1], str(b, k[0]));
				}
			}
			r.msg = "修改成功";
			return new JsonObject();
		}, "pmydoc/modifyPersonalData");

		on(r -> {
			JsonObject u = user(r);
			int w = num(r.body, "Weight", 0), h = num(r.body, "Height", 0);
			if (w < 20 || w > 140 || h < 100 || h > 220) {
				throw new Fail(1, "身高或体重超出范围");
			}
			u.addProperty("weight", w);
			u.addProperty("height", h);
			return new JsonObject();
		}, "puser/setHeightweight");

		// 修改手机号：验证码发到原手机号
		on(r -> {
			JsonObject u = user(r), b = r.body;
			String old = str(u, "phone"), phone = str(b, "newPhone");
			if (!str(b, "oldPhone").equals(old)) {
				throw new Fail(1, "原手机号不正确");
			}
			if (!str(b, "password").equalsIgnoreCase(str(u, "passWord"))) {
				throw new Fail(1, "密码错误");
			}
			checkPhone(phone);
			if (byPhone(phone) != null) {
				throw new Fail(1, "该手机号已注册");
			}
			useCode(old, "2", str(b, "verificationCode"));
			u.addProperty("phone", phone);
			if (str(u, "userName").equals(old)) {
				u.addProperty("userName", phone);
			}
			r.msg = "修改手机号成功";
			return new JsonObject();
		}, "user/modifyPhone");

		// 修改密码，之后须重新登录
		on(r -> {
			JsonObject u = user(r), b = r.body;
			if (!str(b, "oldpwd").equalsIgnoreCase(str(u, "passWord"))) {
				throw new Fail(1, "原密码错误");
			}
			if (str(b, "password").isEmpty()) {
				throw new Fail(1, "请输入新密码");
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
						"city_id", str(h, "cityId"), "city_name", str(h, "cityName"),
						"isDefault", str(d, "departmentId").equals(str(u, "departmentId")) ? "1" : "0");
				l.add(o);
			}
			return array(l);
		}, "puser/getPatientsDepart");

		on(r -> {
			JsonObject u = user(r);
			String id = str(r.body, "departmentId");
			if (!has(u.getAsJsonArray("depts"), id)) {
				throw new Fail(1, "请先添加该科室");
			}
			setDept(u, find("departments", "departmentId", id));
			r.msg = "设置成功";
			return userOut(u);
		}, "puser/setDefaultDepartment");

		on(r -> {
			JsonObject u = user(r);
			JsonArray a = u.getAsJsonArray("depts");
			if (!a.remove(new JsonPrimitive(str(r.body, "departmentId")))) {
				throw new Fail(1, "该科室不在常用科室中");
			}
			if (str(u, "departmentId").equals(str(r.body, "departmentId"))) {
				u.addProperty("departmentId", "");
				if (a.size() > 0) {
					setDept(u, find("departments", "departmentId", a.get(0).getAsString()));
				}
			}
			r.msg = "删除成功";
			return userOut(u);
		}, "puser/deleteMyDepartment");

		// 科室支付状态只能由支付通知改变；免费科室直接可用
		on(r -> {
			JsonObject u = user(r), d = need("departments", "departmentId", str(r.body, "departmentId"), "科室不存在");
			if (!deptPaid(u, d)) {
				throw new Fail(1, "该科室未支付,请先完成支付");
			}
			return obj("state", "1");
		}, "puser/setDepartPayStatus");

		// 科室费下单
		on(r -> {
			JsonObject u = user(r), d = need("departments", "departmentId", str(r.body, "departmentId"), "科室不存在");
			if (deptPaid(u, d)) {
				throw new Fail(1, num(d, "departmentFee", 0) == 0 ? "该科室免费，无需支付" : "该科室已支付");
			}
			return order(r, "depart", u, num(d, "departmentFee", 0), str(d, "departmentId"));
		}, "alipay/departrade", "unionpay/departrade");

		// 环信用户：医生或患者
		on(r -> {
			String hx = !str(r.body, "hx_username").isEmpty() ? str(r.body, "hx_username")
					: !str(r.body, "hxUsername").isEmpty() ? str(r.body, "hxUsername") : str(r.body, "username");
			JsonObject d = find("doctors", "hx_username", hx);
			if (d != null) {
				return friendOut(d);
			}
			for (JsonObject u : users.values()) {
				if (str(u, "hxUsername").equals(hx)) {
					return obj("userId", str(u, "userId"), "hx_username", hx, "realName", str(u, "realName"), "picUrl", str(u, "picurl"));
				}
			}
			throw new Fail(1, "该用户不存在");
		}, "user/getHxUser");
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
		o.addProperty("hospital", str(h, "hospitalName"));
		o.addProperty("departmentName", str(dep, "departmentName"));
		o.addProperty("department", str(dep, "departmentName"));
		o.addProperty("edu", str(d, "eduName"));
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
		String kw = !str(b, "keyWords").isEmpty() ? str(b, "keyWords") : str(b, "keyword");
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : each(arr("doctors"))) {
			JsonObject h = find("hospitals", "hospitalId", str(d, "hospitalId"));
			if ((str(b, "hospitalId").isEmpty() || str(b, "hospitalId").equals(str(d, "hospitalId")))
					&& (str(b, deptKey).isEmpty() || str(b, deptKey).equals(str(d, "departmentId")))
					&& (num(b, "isfamous", 0) != 1 || num(d, "isfamous", 0) == 1)
					&& (str(b, "cityId").isEmpty() || str(b, "cityId").equals(str(h, "cityId")))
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
			return obj("hospital_id", str(h, "hospitalId"), "hospitalId", str(h, "hospitalId"), "hospitalName", str(h, "hospitalName"));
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
				if ((str(r.body, "hospitalId").isEmpty() || str(r.body, "hospitalId").equals(str(d, "hospitalId")))
						&& (num(r.body, "isSpecial", 0) != 1 || num(d, "isSpecial", 0) == 1)) {
					l.add(deptOut(d));
				}
			}
			return array(l);
		}, "publicTool/getDepartmentList");

		on(r -> deptOut(need("departments", "departmentId", str(r.body, "departmentId"), "科室不存在")), "phospital/getDepartmentInfo");

		on(r -> doctors(r, "departmentId"), "phospital/findDoctors");
		on(r -> doctors(r, "department_id"), "phospital/findDoctorsByDepartment");

		on(r -> doctorOut(need("doctors", "id", str(r.body, "doctorId"), "没有查询到此医生"), userOrNull(r)), "dPlamDoctor/cardShowIndex");

		on(r -> {
			JsonObject d = find("doctors", "id", str(r.body, "doctorId"));
			return d == null ? new JsonArray() : d.getAsJsonArray("worktime");
		}, "dPlamDoctor/getWorktime", "pfamilydoc/doctorWorktime");

		on(r -> {
			throw new Fail(1, "仅限医生端使用");
		}, "dPlamDoctor/modifyCardShowBase");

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
			return page(l, r.body, "pageSize").get("list");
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

		// 挂号：本后台没有建立预约的接口，列表只读
		on(r -> {
			JsonObject o = new JsonObject();
			o.add("list", user(r).getAsJsonArray("regs"));
			return o;
		}, "phospital/getRegisteStatus");

		on(r -> seed.getAsJsonObject("registeArticle"), "phospital/getRegisteArticle");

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
			JsonObject u = user(r);
			need("hospitals", "hospitalId", str(r.body, "hospitalId"), "医院不存在");
			JsonElement a;
			try {
				a = JsonParser.parseString(str(r.body, "answerData"));
			} catch (RuntimeException e) {
				throw new Fail(1, "答案格式错误");
			}
			if (!a.isJsonArray() || a.getAsJsonArray().size() == 0) {
				throw new Fail(1, "请完成调查后提交");
			}
			JsonObject o = obj("hospitalId", str(r.body, "hospitalId"), "createTime", now());
			o.add("answerData", a);
			u.getAsJsonArray("votes").add(o);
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

		// 疫情：定位附近 500 公里内，由近到远；未定位时全部
		on(r -> {
			double lng = dbl(r.body, "lng", 0), lat = dbl(r.body, "lat", 0);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject g : each(arr("epidemics"))) {
				double d = km(lng, lat, dbl(g, "lng", 0), dbl(g, "lat", 0));
				if (lng == 0 && lat == 0 || d < 500) {
					JsonObject o = brief(g);
					o.addProperty("distance", d);
					l.add(o);
				}
			}
			if (lng != 0 || lat != 0) {
				l.sort((a, b) -> Double.compare(dbl(a, "distance", 0), dbl(b, "distance", 0)));
			}
			return page(l, r.body, "pageSize");
		}, "phospital/getEpidemicsList");
		on(r -> {
			JsonObject o = read("epidemics", str(r.body, "id"), "viewCount").deepCopy();
			o.addProperty("releaseTime", str(o, "date"));
			return o;
		}, "phospital/epidemicsArticle");

		on(r -> feedback(r, "epidemic"), "phospital/addFeedback");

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

	private JsonElement feedback(Req r, String kind) {
		if (str(r.body, "content").isEmpty() && str(r.body, "remark").isEmpty() && !kind.equals("medicine")) {
			throw new Fail(1, "请输入反馈内容");
		}
		JsonObject u = userOrNull(r), o = r.body.deepCopy();
		o.addProperty("kind", kind);
		o.addProperty("userId", str(u, "userId"));
		o.addProperty("createTime", now());
		feedbacks.add(o);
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
		for (String k : new String[]{"days", "times", "doctorName", "startTime", "endTime"}) {
			o.addProperty(k, str(e, k));
		}
		return o;
	}

	private List<JsonObject> box(JsonObject u, boolean history) {
		List<JsonObject> l = new ArrayList<>();
		String today = date(0, "yyyy-MM-dd");
		for (JsonObject e : each(u.getAsJsonArray("meds"))) {
			if (history ? !str(e, "deleted").equals("1") : !str(e, "cleared").equals("1") && str(e, "endTime").compareTo(today) > 0) {
				l.add(0, medOut(e));
			}
		}
		return l;
	}

	private JsonElement addMed(Req r, String doctorName) {
		JsonObject u = user(r), b = r.body, m = need("medicines", "id", str(b, "medicineId"), "药品不存在");
		int days = num(b, "days", 0);
		if (days <= 0) {
			throw new Fail(1, "请输入服用天数");
		}
		if (str(b, "times").isEmpty()) {
			throw new Fail(1, "请输入日服时间");
		}
		for (JsonObject e : box(u, false)) {
			if (str(e, "medicineId").equals(str(m, "id"))) {
				throw new Fail(1, "该药品已在药盒中");
			}
		}
		JsonObject e = obj("id", String.valueOf(++seq), "medicineId", str(m, "id"), "days", String.valueOf(days),
				"times", str(b, "times"), "untowardEffect", str(b, "untowardEffect"), "doctorName", doctorName,
				"startTime", date(0, "yyyy-MM-dd"), "endTime", date(days, "yyyy-MM-dd"), "cleared", "0", "deleted", "0");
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

		on(r -> addMed(r, ""), "pmydoc/addMed");

		// 医生开给本人的药加入药盒
		on(r -> {
			for (JsonObject m : docMeds(user(r))) {
				if (str(m, "medicineId").equals(str(r.body, "medicineId"))) {
					return addMed(r, str(m, "doctorName"));
				}
			}
			throw new Fail(1, "医生没有开过该药品");
		}, "dPlamDoctor/addMedicineChest");

		// type 0 当前药盒，type 1 药盒记录
		on(r -> page(box(user(r), num(r.body, "type", 0) == 1), r.body, "pagesize"), "pmydoc/getUserMed");
		on(r -> page(box(user(r), true), r.body, "pagesize"), "pmydoc/getMedHistory");

		on(r -> {
			for (JsonObject e : each(user(r).getAsJsonArray("meds"))) {
				if (str(e, "id").equals(str(r.body, "medicineChestId")) && !str(e, "deleted").equals("1")) {
					e.addProperty("deleted", "1");
					r.msg = "删除成功";
					return new JsonObject();
				}
			}
			throw new Fail(1, "记录不存在");
		}, "pmydoc/delMedHistory");

		// 清空当前药盒（记录仍在）
		on(r -> {
			for (JsonObject e : each(user(r).getAsJsonArray("meds"))) {
				e.addProperty("cleared", "1");
			}
			r.msg = "已清空";
			return new JsonObject();
		}, "pmydoc/delUserMed");

		on(r -> {
			JsonObject o = new JsonObject();
			o.add("list", array(docMeds(user(r))));
			return o;
		}, "pmydoc/getDocMed");

		on(r -> {
			user(r);
			need("medicines", "id", str(r.body, "medicineId"), "药品不存在");
			if (num(r.body, "effect", -1) < 1 || num(r.body, "effect", -1) > 4) {
				throw new Fail(1, "请选择服药效果");
			}
			return feedback(r, "medicine");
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
			String day = str(b, "referralTime");
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				f.setLenient(false);
				f.parse(day);
			} catch (Exception e) {
				throw new Fail(1, "复诊日期格式不正确");
			}
			if (str(b, "hospitalName").isEmpty() || str(b, "diseaseName").isEmpty()) {
				throw new Fail(1, "医院名称和疾病名称不能为空");
			}
			JsonObject o = obj("id", String.valueOf(++seq), "hospitalName", str(b, "hospitalName"), "diseaseName", str(b, "diseaseName"),
					"referralTime", day, "createTime", now(),
					"content", "请于" + day + "到" + str(b, "hospitalName") + "复诊（" + str(b, "diseaseName") + "）");
			JsonArray a = new JsonArray();
			a.add(o);
			a.addAll(u.getAsJsonArray("reminders"));
			u.add("reminders", a);
			r.msg = "设置成功";
			return new JsonObject();
		}, "pfamilydoc/addRemindReferral");

		// 转诊：本人家庭医生发出的转诊
		on(r -> {
			JsonObject u = user(r);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : each(arr("referrals"))) {
				if (hired(u, str(f, "doctorId"))) {
					JsonObject d = referral(u, f);
					l.add(obj("id", str(f, "id"), "title", "转诊通知：" + str(d, "hName") + str(d, "departmentName"),
							"content", str(f, "content"), "referralTime", str(f, "referralTime"), "createTime", str(f, "referralTime"),
							"dName", str(d, "dName"), "hName", str(d, "hName")));
				}
			}
			JsonObject o = new JsonObject();
			o.add("list", array(l));
			return o;
		}, "phospital/referralList");

		on(r -> {
			JsonObject u = user(r), f = find("referrals", "id", str(r.body, "id"));
			if (f == null || !hired(u, str(f, "doctorId"))) {
				throw new Fail(1, "转诊记录不存在");
			}
			return referral(u, f);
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
			JsonObject u = user(r), g = need("groups", "groupId", str(r.body, "groupId"), "群组不存在");
			if (!hired(u, str(g, "doctorId"))) {
				throw new Fail(1, "您不在该群组中");
			}
			JsonObject d = find("doctors", "id", str(g, "doctorId"));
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
			JsonObject c = nearestCity(dbl(r.body, "lng", 0), dbl(r.body, "lat", 0));
			return c == null ? new JsonObject() : c;
		}, "publicTool/getcityByjwd");

		on(r -> {
			String city = str(r.body, "city");
			for (JsonObject w : each(arr("weather"))) {
				if (!city.isEmpty() && (str(w, "city").startsWith(city) || city.startsWith(str(w, "city")))) {
					return w;
				}
			}
			throw new Fail(1, "暂无该城市天气");
		}, "weather/index");

		on(r -> {
			stats.add(obj("userType", str(r.body, "userType"), "userId", str(userOrNull(r), "userId"), "createTime", now()));
			return new JsonObject();
		}, "publicTool/insertTctiveStatistics");

		on(r -> feedback(r, "app"), "publicTool/addFeedback");

		// 上传：报文里的 base64，或原始字节
		on(r -> {
			byte[] data = r.raw;
			String ext = "jpg";
			if (r.body.has("fileData")) {
				try {
					data = Base64.getMimeDecoder().decode(str(r.body, "fileData"));
				} catch (IllegalArgumentException e) {
					throw new Fail(1, "文件数据错误");
				}
				ext = str(r.body, "fileType").isEmpty() ? ext : str(r.body, "fileType").toLowerCase();
			}
			if (data.length == 0) {
				throw new Fail(1, "文件为空");
			}
			String name = System.currentTimeMillis() + digits(4) + "." + ext;
			files.put(name, data);
			r.msg = "上传成功";
			return obj("fileUrl", "http://" + r.host + "/upload/files/" + name, "fileName", name);
		}, "upload/index");

		on(r -> seed.getAsJsonObject("version"), "publicTool/lastVersion");
		on(r -> arr("educations"), "publicTool/getEducationList");
		on(r -> arr("professionals"), "publicTool/getProfessionalList");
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
				if (str(rel, "doctorId").equals(doctorId) && str(rel, "endTime").compareTo(date(0, "yyyy-MM-dd")) >= 0) {
					return true;
				}
			}
		}
		return false;
	}
}
