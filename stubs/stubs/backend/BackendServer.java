/*
 * Replacement of the app's backend (the advisor API), which can't be had here: an HTTP server on
 * 127.0.0.1 serving every path UrlUtils names under /advisor/, keeping its accounts, tokens,
 * points, customers and feedback in memory. Cities, buildings, tasks, help items and seed consultants come
 * from seed.json next to this file (read relative to the project root, the working directory). No
 * SMS can be sent: a code is printed to the console and read by tests through lastSmsCode(phone).
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers each /advisor/ request in handle. The URL query and the form or multipart body fill one
 * parameter map, route runs under the object's lock, and its answer goes out as JSON, as jpeg or
 * apk bytes, or as a 404 when it is null. Route takes the caller from a live access_token and
 * drops it when a uid parameter names another consultant. Login takes three calls in order:
 * verifycode stores a six-digit code, login/cookie trades it for a ppinf and pprdig pair, and
 * login or token trades that pair for an expiring token. Tests read and set the same in-memory
 * state through the synchronized public methods.
 */
public class BackendServer {
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final Pattern PHONE = Pattern.compile("1\\d{10}");

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final SecureRandom random = new SecureRandom();
	private final JsonNode seed;
	private final Map<Long, Consultant> consultants = new LinkedHashMap<>();
	private final Map<String, Sms> sms = new HashMap<>();
	private final Map<String, String[]> cookies = new HashMap<>(); // ppinf -> {phone, pprdig}
	private final Map<String, Token> tokens = new HashMap<>();
	private long nextUid = 10001;
	private String latestVersion, description = "";
	private boolean strict;

	private static class Consultant {
		long uid;
		String phone, name = "", company = "", phone400 = "";
		long cityId, groupId;
		int status = 1, auth = -1, picVer, streak;
		LocalDate lastLogin;
		byte[] head, card;
		final List<Score> scores = new ArrayList<>();
		final Map<String, Map<String, Object>> customers = new LinkedHashMap<>();
		final List<String> feedback = new ArrayList<>();
	}

	private static class Score {
		int type, score;
		long time = System.currentTimeMillis();
		String name;
	}

	private static class Sms {
		String code;
		long sent;
		int wrong;
	}

	private static class Token {
		long uid, expires;
	}

	public BackendServer(int port) throws IOException {
		seed = JSON.readTree(new File(System.getProperty("user.dir"), "stubs/stubs/backend/seed.json"));
		latestVersion = seed.get("latestVersion").asText();
		for (JsonNode n : seed.get("consultants")) {
			Consultant c = create(n.get("phone").asText());
			c.name = n.get("name").asText();
			c.cityId = n.get("cityId").asLong();
			c.groupId = n.get("groupId").asLong();
			c.auth = n.get("isAuthenticated").asInt();
			c.status = n.path("status").asInt(1);
			if (c.auth == 1) {
				c.phone400 = seed.get("phone400").asText() + "转" + c.uid;
			}
			Score s = new Score();
			s.score = n.get("score").asInt();
			s.name = "历史积分";
			c.scores.add(s);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(executor);
		server.createContext("/advisor/", this::handle);
	}

	public HttpServer httpServer() {
		return server;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	// ---- calls for tests ----

	/** The last SMS code "sent" to the phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		Sms s = sms.get(phone);
		return s == null ? null : s.code;
	}

	/** Admin decision on a submitted profile: 1 passed, 2 failed. */
	public synchronized void setAuthenticated(long uid, int state) {
		Consultant c = consultants.get(uid);
		c.auth = state;
		c.phone400 = state == 1 ? seed.get("phone400").asText() + "转" + uid : "";
	}

	public synchronized void setLatestVersion(String version, String description, boolean strict) {
		latestVersion = version;
		this.description = description;
		this.strict = strict;
	}

	/** Applies score/update's rules for the uid; returns the errorCode the call would answer. */
	public synchronized int score(long uid, int type) {
		return (Integer) scoreUpdate(uid, type).get("errorCode");
	}

	/** Whether the token is a live token of the uid (the chat server asks this). */
	public synchronized boolean tokenValid(long uid, String token) {
		Consultant c = tokenOwner(token);
		return c != null && c.uid == uid;
	}

	/** Whether the uid's profile has passed (the chat server asks this). */
	public synchronized boolean authenticated(long uid) {
		Consultant c = consultants.get(uid);
		return c != null && c.auth == 1;
	}

	/** The customers synced for the uid, as posted (one per phone). */
	public synchronized List<Map<String, Object>> customers(long uid) {
		return new ArrayList<>(consultants.get(uid).customers.values());
	}

	/** The feedback texts the uid has sent. */
	public synchronized List<String> feedback(long uid) {
		return new ArrayList<>(consultants.get(uid).feedback);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				multipart(body, type, p, files);
			} else {
				form(new String(body, UTF_8), p);
			}
			String path = ex.getRequestURI().getPath().substring("/advisor/".length());
			Object answer;
			synchronized (this) {
				answer = route(path, p, files, ex.getRequestHeaders().getFirst("Cookie"));
			}
			if (answer instanceof byte[]) {
				send(ex, 200, path.equals("apk") ? "application/vnd.android.package-archive" : "image/jpeg", (byte[]) answer);
			} else if (answer != null) {
				send(ex, 200, "application/json; charset=utf-8", JSON.writeValueAsBytes(answer));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length);
		ex.getResponseBody().write(b);
	}

	private Object route(String path, Map<String, String> p, Map<String, byte[]> files, String cookie) {
		// a consultant's own data answers only to a live token issued to that consultant
		Consultant owner = tokenOwner(p.get("access_token"));
		Consultant c = owner != null && (!p.containsKey("uid") || owner.uid == num(p.get("uid"))) ? owner : null;
		switch (path) {
		case "login/verifycode":
			return sendSms(p.get("phone"));
		case "login/cookie":
			return issueCookie(p.get("phone"), p.get("code"));
		case "login":
			return login(p.get("phone"), cookie);
		case "token":
		case "token/refresh":
			return token(path.equals("token"), p, cookie);
		case "logout":
			if (c == null) {
				return err(1, 0, "用户不存在");
			}
			tokens.values().removeIf(t -> t.uid == c.uid);
			return ok(null);
		case "consultant":
			return c == null ? err(1, 0, "用户不存在") : ok(consultant(c));
		case "consultant/profile":
			return profile(c, p, files);
		case "consultant/phone":
			return changePhone(c, p);
		case "pic":
			Consultant pictured = consultants.get(num(p.get("uid")));
			return pictured == null ? null : "card".equals(p.get("kind")) ? pictured.card : pictured.head;
		case "cities":
			List<Object> cities = new ArrayList<>();
			for (JsonNode n : seed.get("cities")) {
				cities.add(map("cityId", n.get("cityId").asLong(), "cityName", n.get("cityName").asText(), "initial", n.get("initial").asText()));
			}
			return ok(cities);
		case "builds":
			List<Object> builds = new ArrayList<>();
			long city = num(p.get("cityId")), group = num(p.get("groupId"));
			for (JsonNode n : seed.get("builds")) {
				if ((city == 0 || city == n.get("cityId").asLong()) && (group == 0 || group == n.get("groupId").asLong())) {
					builds.add(JSON.convertValue(n, Map.class));
				}
			}
			return ok(map("data", builds));
		case "score/tasks":
			return c == null ? err(1, 0, "用户不存在") : tasks(c);
		case "score/update":
			return c == null ? err(1, 0, "用户不存在") : scoreUpdate(c.uid, (int) num(p.get("type")));
		case "score/list":
			return c == null ? err(1, 0, "用户不存在") : scoreList(c, p);
		case "ranking":
			return c == null ? err(1, 0, "用户不存在") : ranking(p.containsKey("groupId") && num(p.get("groupId")) != 0 ? num(p.get("groupId")) : c.groupId);
		case "version":
			boolean newer = compare(latestVersion, p.getOrDefault("version", "0")) > 0;
			return ok(map("newVersion", newer, "url", newer ? base() + "advisor/apk?version=" + latestVersion : "",
					"description", newer ? description : "", "strict", newer && strict));
		case "apk":
			return apk(p.get("version"));
		case "help":
			return paged(JSON.convertValue(seed.get("help"), List.class), p);
		case "about/phone":
			String phone = seed.get("servicePhone").asText();
			for (JsonNode n : seed.get("cities")) {
				if (n.get("cityId").asLong() == num(p.get("cityId"))) {
					phone = n.get("aboutPhone").asText();
				}
			}
			return ok(List.of(map("phone", phone)));
		case "customers/sync":
			return sync(c, p.get("customers"));
		case "feedback":
			if (c == null) {
				return err(1, 0, "用户不存在");
			}
			c.feedback.add(p.getOrDefault("content", ""));
			return ok(null);
		default:
			return null;
		}
	}

	// ---- login and tokens ----

	private Map<String, Object> sendSms(String phone) {
		if (phone == null || !PHONE.matcher(phone).matches()) {
			return err(1, -2, "手机号码不合规格");
		}
		Sms s = sms.get(phone);
		if (s != null && s.code != null && System.currentTimeMillis() - s.sent < 60000) {
			return err(1, 3, "发送间隔小于1分钟");
		}
		s = new Sms();
		s.code = String.format("%06d", random.nextInt(1000000));
		s.sent = System.currentTimeMillis();
		sms.put(phone, s);
		System.out.println("[backend] SMS code for " + phone + ": " + s.code);
		return ok(null);
	}

	/** Wrong codes: -1; a badly formed phone: 1; the fifth wrong code voids it: 6. */
	private Map<String, Object> issueCookie(String phone, String code) {
		if (phone == null || !PHONE.matcher(phone).matches()) {
			return err(1, 1, "手机号码不合规格");
		}
		Sms s = sms.get(phone);
		if (s == null || s.code == null) {
			return err(1, s != null && s.wrong >= 5 ? 6 : -1, "验证码错误");
		}
		if (!s.code.equals(code)) {
			if (++s.wrong >= 5) {
				s.code = null;
				return err(1, 6, "登录错误次数超限");
			}
			return err(1, -1, "验证码错误");
		}
		sms.remove(phone);
		String ppinf = hex(16), pprdig = hex(16);
		cookies.put(ppinf, new String[] { phone, pprdig });
		return ok(map("ppinf", ppinf, "pprdig", pprdig));
	}

	private Map<String, Object> login(String phone, String cookie) {
		String owner = cookiePhone(cookie, null);
		if (owner == null || !owner.equals(phone)) {
			return err(1, 0, "登录失败，请重新获取验证码");
		}
		Consultant c = byPhone(phone);
		boolean isNew = c == null;
		if (isNew) {
			c = create(phone);
		}
		Map<String, Object> d = map("status", c.status, "phone", seed.get("servicePhone").asText(), "cityId", c.cityId,
				"uid", c.uid, "authenticated", c.auth == 1, "groupId", c.groupId, "newRegister", isNew);
		if (c.status != 2) {
			String t = newToken(c.uid);
			d.put("accessToken", t);
			d.put("expireIn", seed.get("tokenLifetime").asLong());
		}
		return ok(d);
	}

	/** token: a new token for a login cookie or a valid token; refresh: replaces a valid token. */
	private Map<String, Object> token(boolean get, Map<String, String> p, String cookie) {
		String old = p.get("access_token");
		Consultant c = tokenOwner(old);
		if (c != null) {
			tokens.remove(old);
		} else if (get) {
			String cookieForm = p.containsKey("ppinf") ? "ppinf=" + p.get("ppinf") + ";pprdig=" + p.get("pprdig") : null;
			c = byPhone(cookiePhone(cookie, cookieForm));
		}
		if (c == null || c.status == 2) {
			return err(1, 0, "授权失败，请重新登录");
		}
		return ok(map("uid", String.valueOf(c.uid), "access_token", newToken(c.uid), "expire_in", seed.get("tokenLifetime").asLong()));
	}

	private String cookiePhone(String header, String alt) {
		Map<String, String> kv = new HashMap<>();
		for (String s : (header != null ? header : alt != null ? alt : "").split(";")) {
			int i = s.indexOf('=');
			if (i > 0) {
				kv.put(s.substring(0, i).trim(), s.substring(i + 1).trim());
			}
		}
		String[] v = cookies.get(kv.get("ppinf"));
		return v != null && v[1].equals(kv.get("pprdig")) ? v[0] : null;
	}

	private String newToken(long uid) {
		Token t = new Token();
		t.uid = uid;
		t.expires = System.currentTimeMillis() + seed.get("tokenLifetime").asLong() * 1000;
		String s = hex(20);
		tokens.put(s, t);
		return s;
	}

	private Consultant tokenOwner(String token) {
		Token t = token == null ? null : tokens.get(token);
		return t == null || t.expires < System.currentTimeMillis() ? null : consultants.get(t.uid);
	}

	// ---- consultant ----

	private Consultant create(String phone) {
		Consultant c = new Consultant();
		c.uid = nextUid++;
		c.phone = phone;
		consultants.put(c.uid, c);
		return c;
	}

	private Consultant byPhone(String phone) {
		for (Consultant c : consultants.values()) {
			if (c.phone.equals(phone)) {
				return c;
			}
		}
		return null;
	}

	private Map<String, Object> consultant(Consultant c) {
		String pic = base() + "advisor/pic?uid=" + c.uid + "&v=" + c.picVer;
		return map("uid", c.uid, "name", c.name, "picUrl", c.head == null ? "" : pic, "cardUrl", c.card == null ? "" : pic + "&kind=card",
				"totalScore", total(c), "rank", rank(c), "buildName", text("builds", "groupId", c.groupId, "buildName"),
				"phone", c.phone, "phone400", c.phone400, "groupId", c.groupId, "isAuthenticated", c.auth,
				"cityId", c.cityId, "cityName", text("cities", "cityId", c.cityId, "cityName"), "company", c.company);
	}

	private Map<String, Object> profile(Consultant c, Map<String, String> p, Map<String, byte[]> files) {
		if (c == null) {
			return err(1, 0, "用户不存在");
		}
		c.name = p.getOrDefault("name", c.name);
		c.cityId = p.containsKey("cityId") ? num(p.get("cityId")) : c.cityId;
		c.groupId = p.containsKey("groupId") ? num(p.get("groupId")) : c.groupId;
		c.company = p.getOrDefault("company", c.company);
		c.head = files.getOrDefault("head", c.head);
		c.card = files.getOrDefault("card", c.card);
		c.picVer++;
		c.auth = 0;
		c.phone400 = "";
		return ok(null);
	}

	private Map<String, Object> changePhone(Consultant c, Map<String, String> p) {
		String phone = p.get("phone");
		Sms s = phone == null ? null : sms.get(phone);
		if (c == null) {
			return err(1, 0, "用户不存在");
		}
		if (!c.phone.equals(p.get("oldPhone"))) {
			return err(1, 0, "原手机号不正确");
		}
		if (s == null || s.code == null || !s.code.equals(p.get("code"))) {
			return err(1, -1, "验证码错误");
		}
		if (byPhone(phone) != null) {
			return err(1, 1, "该手机号已被绑定");
		}
		sms.remove(phone);
		c.phone = phone;
		return ok(null);
	}

	// ---- points ----

	private int total(Consultant c) {
		int t = 0;
		for (Score s : c.scores) {
			t += s.score;
		}
		return t;
	}

	/** 1 + the consultants of the same group with more points; 0 without a group. */
	private int rank(Consultant c) {
		if (c.groupId == 0) {
			return 0;
		}
		int r = 1, mine = total(c);
		for (Consultant o : consultants.values()) {
			if (o.groupId == c.groupId && total(o) > mine) {
				r++;
			}
		}
		return r;
	}

	private JsonNode task(int type) {
		for (JsonNode n : seed.get("tasks")) {
			if (n.get("taskType").asInt() == type) {
				return n;
			}
		}
		return null;
	}

	private boolean doneToday(Consultant c, int type) {
		for (Score s : c.scores) {
			if (s.type == type && day(s.time).equals(LocalDate.now())) {
				return true;
			}
		}
		return false;
	}

	/** Login (1) and add customer (3) count once a day (errorCode 2 after), 4 counts each time. */
	private Map<String, Object> scoreUpdate(long uid, int type) {
		Consultant c = consultants.get(uid);
		JsonNode task = task(type);
		if (c == null || task == null) {
			return err(1, 0, "参数错误");
		}
		int code = type != 4 && doneToday(c, type) ? 2 : 0, countDay = 0;
		if (code == 0) {
			if (type == 1) {
				c.streak = LocalDate.now().minusDays(1).equals(c.lastLogin) && c.streak < 7 ? c.streak + 1 : 1;
				c.lastLogin = LocalDate.now();
				countDay = c.streak;
			}
			Score s = new Score();
			s.type = type;
			s.score = task.get("score").asInt();
			s.name = task.get("taskName").asText();
			c.scores.add(s);
		}
		Map<String, Object> r = ok(map("groupId", c.groupId, "countDay", countDay, "isAuthenticated", c.auth));
		r.put("errorCode", code);
		return r;
	}

	private Map<String, Object> tasks(Consultant c) {
		List<Object> list = new ArrayList<>();
		for (JsonNode n : seed.get("tasks")) {
			int type = n.get("taskType").asInt();
			list.add(map("taskType", type, "score", n.get("score").asInt(), "isFinish", doneToday(c, type) ? 1 : 0));
		}
		return ok(map("scoreTotal", total(c), "data", list));
	}

	private Map<String, Object> scoreList(Consultant c, Map<String, String> p) {
		List<Object> list = new ArrayList<>();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (int i = c.scores.size() - 1; i >= 0; i--) {
			Score s = c.scores.get(i);
			list.add(map("taskName", s.name, "score", s.score, "created", f.format(new Date(s.time))));
		}
		return paged(list, p);
	}

	private Map<String, Object> ranking(long group) {
		List<Consultant> list = new ArrayList<>();
		for (Consultant o : consultants.values()) {
			if (group != 0 && o.groupId == group) {
				list.add(o);
			}
		}
		list.sort((a, b) -> total(b) != total(a) ? total(b) - total(a) : Long.compare(a.uid, b.uid));
		List<Object> rows = new ArrayList<>();
		for (Consultant o : list) {
			rows.add(consultant(o));
		}
		return ok(map("buildName", text("builds", "groupId", group, "buildName"), "data", rows));
	}

	private Map<String, Object> sync(Consultant c, String customers) {
		if (c == null) {
			return err(1, 0, "未登录");
		}
		try {
			for (Object o : JSON.readValue(customers, List.class)) {
				Map<String, Object> m = (Map<String, Object>) o;
				c.customers.put(String.valueOf(m.get("phone")), m);
			}
		} catch (Exception e) {
			return err(1, 0, "数据格式错误");
		}
		return ok(null);
	}

	/** The installation package of a version: a zip made on request, the same bytes each time. */
	private static byte[] apk(String version) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				ZipEntry entry = new ZipEntry("version.txt");
				entry.setTime(0);
				zip.putNextEntry(entry);
				zip.write(String.valueOf(version).getBytes(UTF_8));
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers ----

	private Map<String, Object> paged(List<?> all, Map<String, String> p) {
		int size = p.containsKey("pageSize") ? (int) num(p.get("pageSize")) : 20;
		int from = Math.max(0, (int) ((num(p.get("page")) - 1) * size));
		List<Object> page = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
		return ok(map("hasNext", from + size < all.size(), "data", page));
	}

	private String text(String list, String idKey, long id, String key) {
		for (JsonNode n : seed.get(list)) {
			if (n.get(idKey).asLong() == id) {
				return n.get(key).asText();
			}
		}
		return "";
	}

	private String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	private String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}

	private static LocalDate day(long millis) {
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long d = (i < x.length ? num(x[i]) : 0) - (i < y.length ? num(y[i]) : 0);
			if (d != 0) {
				return d > 0 ? 1 : -1;
			}
		}
		return 0;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(Object data) {
		return map("errorCode", 0, "errorMessage", "", "type", 0, "data", data);
	}

	private static Map<String, Object> err(int code, int type, String msg) {
		return map("errorCode", code, "errorMessage", msg, "type", type, "data", null);
	}

	private static void form(String s, Map<String, String> m) {
		for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				m.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!name.find()) {
				continue;
			}
			byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
			if (part.substring(0, h).contains("filename=")) {
				files.put(name.group(1), value);
			} else {
				p.put(name.group(1), new String(value, UTF_8));
			}
		}
	}
}
