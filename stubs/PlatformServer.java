/*
 * Stand-in for the game platform's server (sign-in, SMS, gift, game-list, ad, version and billing), which can't be had.
 * JDK only. Its state lives in memory and every answer is computed from the requests; it prints each SMS code it
 * "sends" and each server id it records on its console. The billing side never takes a payment.
 *
 * The SDK names fixed hosts (Constants.BASE_URL_TEST, BASE_URL_ACTION); point them here with the platform's proxy
 * setting, -Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>: this server answers requests for either host.
 *
 * Run alone: java stubs/PlatformServer.java <port> [--version=<newest sdk version>] [--force] [--maintenance]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PlatformServer {
	private static final String SESSION_COOKIE = "JSESSIONID";

	private final HttpServer server;
	private final String own;
	private final String version;
	private final boolean forceUpdate;
	private final boolean maintenance;
	private final SecureRandom random = new SecureRandom();
	private final byte[] apk;

	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final List<GiftPackage> gifts = new ArrayList<>();
	private final List<Game> games = new ArrayList<>();
	private long nextMid = 10001;

	static class Account {
		long mid;
		String name, password, nickname, mobile = "";
		Map<Integer, String> giftCodes = new LinkedHashMap<>();
	}

	static class Session {
		Account user;
		Account checked;
		Account resetAllowed;
		String code, codeMobile;
	}

	static class GiftPackage {
		int id, total, used;
		String name, content, explain;
		LocalDate end;
	}

	static class Game {
		int id;
		String name, type, size, introduction;
		byte[] icon;
	}

	public static void main(String[] args) throws IOException {
		String version = "4.0";
		boolean force = false, maintenance = false;
		for (String arg : Arrays.asList(args).subList(1, args.length)) {
			if (arg.startsWith("--version=")) {
				version = arg.substring("--version=".length());
			} else if (arg.equals("--force")) {
				force = true;
			} else if (arg.equals("--maintenance")) {
				maintenance = true;
			}
		}
		PlatformServer server = new PlatformServer(Integer.parseInt(args[0]), version, force, maintenance);
		System.out.println("platform stand-in on port " + server.port() + ", newest sdk version " + version);
	}

	/**
	 * @param port 0 for any free port
	 * @param version the newest SDK version it offers
	 */
	public PlatformServer(int port, String version, boolean forceUpdate, boolean maintenance) throws IOException {
		this.version = version;
		this.forceUpdate = forceUpdate;
		this.maintenance = maintenance;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		own = "http://localhost:" + server.getAddress().getPort();
		apk = ("vellalin sdk " + version + "\n").repeat(256).getBytes(StandardCharsets.UTF_8);
		gift(1, "新手礼包", 100, "银两x1000，体力x50", "进入游戏后在礼包界面输入礼包码兑换");
		gift(2, "VIP礼包", 20, "元宝x100，高级宝箱x1", "每个帐号限领一次");
		game(1, "三国群英", "策略", "35M", "经典三国题材策略游戏", new Color(0xd35400));
		game(2, "仙侠奇缘", "角色扮演", "52M", "唯美仙侠角色扮演游戏", new Color(0x27ae60));
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void gift(int id, String name, int total, String content, String explain) {
		GiftPackage g = new GiftPackage();
		g.id = id;
		g.name = name;
		g.total = total;
		g.content = content;
		g.explain = explain;
		g.end = LocalDate.now().plusDays(30);
		gifts.add(g);
	}

	/** A game whose icon is a disc in its own colour. */
	private void game(int id, String name, String type, String size, String introduction, Color color) throws IOException {
		Game g = new Game();
		g.id = id;
		g.name = name;
		g.type = type;
		g.size = size;
		g.introduction = introduction;
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(color);
		graphics.fillOval(0, 0, 48, 48);
		graphics.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		g.icon = png.toByteArray();
		games.add(g);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/download/")) {
			send(ex, 200, "application/vnd.android.package-archive", apk, null);
			return;
		}
		for (Game g : games) {
			if (path.equals("/icon/" + g.id + ".png")) {
				send(ex, 200, "image/png", g.icon, null);
				return;
			}
		}
		Map<String, String> p = form(ex);
		String sessionId = cookie(ex);
		Session session = sessions.get(sessionId);
		if (session == null) {
			sessionId = newSessionId();
			session = new Session();
			sessions.put(sessionId, session);
		}
		Reply r = new Reply(p.get("app_id"));
		if (path.equals("/vellalin4/pay/payment.do")) {
			send(ex, 200, "text/html; charset=UTF-8", payPage(p).getBytes(StandardCharsets.UTF_8), sessionId);
			return;
		}
		if (maintenance) {
			r.code("306", "游戏维护中").put("closeurl", own + "/notice");
		} else {
			String newSession = route(path, p, session, r);
			if (newSession != null) {
				sessionId = newSession;
			}
		}
		send(ex, 200, "application/json; charset=UTF-8", r.json().getBytes(StandardCharsets.UTF_8), sessionId);
	}

	/**
	 * Answers one call; returns the id of a session it started (register, login), else null.
	 */
	private String route(String path, Map<String, String> p, Session session, Reply r) {
		switch (path) {
		case "/vellalin/version/check.action": {
			boolean newer = compareVersions(version, p.getOrDefault("sdk_version", "0")) > 0;
			String apkName = "vellalin_sdk_" + version;
			r.put("isNewVersion", newer).put("forceUpdate", forceUpdate).put("mgSdkVersionName", version)
					.put("apkName", apkName).put("apkSize", (apk.length + 1023) / 1024 + "KB")
					.put("mgDownloadUrl", own + "/download/" + apkName + ".apk")
					.put("message", "欢迎来到蘑菇游戏平台，当前版本" + version).put("bbsUrl", own + "/bbs");
			return null;
		}
		case "/vellalin2/gameUser/register.json": {
			String name = p.getOrDefault("game_user_name", "");
			if (name.isEmpty() || account(name) != null) {
				r.code("305", "用户名已存在");
				return null;
			}
			Account a = new Account();
			a.mid = nextMid++;
			a.name = name;
			a.nickname = name;
			a.password = p.getOrDefault("game_user_password", "");
			accounts.add(a);
			return signIn(a, r);
		}
		case "/vellalin2/gameUser/login.json": {
			Account a = account(p.get("game_user_name"));
			if (a == null) {
				r.code("303", "帐号不存在");
				return null;
			}
			if (!a.password.equals(p.get("game_user_password"))) {
				r.code("301", "用户名或密码错误");
				return null;
			}
			return signIn(a, r);
		}
		case "/vellalin2/gameUser/logout.json":
			session.user = null;
			return null;
		case "/vellalin2/gameUser/checkUserMobile.do": {
			Account a = account(p.get("game_user_name"));
			if (a == null) {
				r.code("303", "帐号不存在");
				return null;
			}
			session.checked = a;
			r.put("is_bind", String.valueOf(!a.mobile.isEmpty())).put("mobile", a.mobile);
			return null;
		}
		case "/vellalin4/message/forgetPswSend.do": {
			String mobile = p.get("mobile");
			if (session.checked == null || session.checked.mobile.isEmpty() || !session.checked.mobile.equals(mobile)) {
				r.code("407", "手机号与帐号不符");
				return null;
			}
			sendCode(session, mobile);
			return null;
		}
		case "/vellalin4/message/checkMobileSend.do":
			if (session.code == null || session.checked == null || !session.code.equals(p.get("mobile_code"))) {
				r.code("407", "验证码错误");
				return null;
			}
			session.resetAllowed = session.checked;
			session.code = null;
			return null;
		case "/vellalin2/gameUser/updatePassword.do": {
			Account a = account(p.get("game_user_name"));
			if (a == null) {
				r.code("303", "帐号不存在");
			} else if (p.containsKey("game_user_old_password")) {
				if (!a.password.equals(p.get("game_user_old_password"))) {
					r.code("311", "原密码错误");
				} else {
					a.password = p.get("game_user_password");
				}
			} else if (session.resetAllowed != a) {
				r.code("407", "请先验证手机");
			} else {
				a.password = p.get("game_user_password");
				session.resetAllowed = null;
			}
			return null;
		}
		case "/vellalin4/message/bindMobileSend.do": {
			String mobile = p.getOrDefault("mobile", "");
			if (session.user == null) {
				r.code("407", "请先登录");
			} else if (accounts.stream().anyMatch(a -> a.mobile.equals(mobile))) {
				r.code("312", "该手机号已绑定其他帐号");
			} else {
				sendCode(session, mobile);
			}
			return null;
		}
		case "/vellalin4/message/bindMobile.json":
			if (session.user == null || session.code == null || !session.code.equals(p.get("mobile_code"))
					|| !session.codeMobile.equals(p.get("mobile"))) {
				r.code("407", "验证码错误");
				return null;
			}
			session.user.mobile = session.codeMobile;
			session.code = null;
			return null;
		case "/vellalin4/gift/getGiftList.do": {
			Account a = account(p.get("mid"));
			List<Object> list = new ArrayList<>();
			for (GiftPackage g : gifts) {
				String code = a == null ? null : a.giftCodes.get(g.id);
				list.add(map("_id", g.id, "gift_package_name", g.name, "gift_total", g.total, "gift_use_count", g.used,
						"gift_end_time", g.end.toString(), "is_get", String.valueOf(code != null), "change_get_code", code,
						"gift_content", g.content, "gift_explain", g.explain));
			}
			r.put("giftList", list).put("gift_server_time", LocalDate.now().toString());
			return null;
		}
		case "/vellalin4/gift/getGiftCode.json": {
			Account a = account(p.get("mid"));
			GiftPackage g = gifts.stream().filter(x -> String.valueOf(x.id).equals(p.get("gift_package_id"))).findFirst().orElse(null);
			if (a == null || g == null) {
				r.code("407", "礼包不存在");
			} else if (!a.giftCodes.containsKey(g.id) && g.used >= g.total) {
				r.code("407", "礼包已领完");
			} else {
				if (!a.giftCodes.containsKey(g.id)) {
					a.giftCodes.put(g.id, "VL" + g.id + digits(8));
					g.used++;
				}
				r.put("gift_code", a.giftCodes.get(g.id));
			}
			return null;
		}
		case "/vellalin4/gift/getMyGift.json": {
			Account a = account(p.get("mid"));
			List<Object> list = new ArrayList<>();
			for (GiftPackage g : gifts) {
				if (a != null && a.giftCodes.containsKey(g.id)) {
					list.add(map("fk_gift_package_id", g.id, "gift_package_name", g.name, "gift_total", g.total,
							"gift_use_count", g.used, "gift_out_time", g.end.toString(), "gift_package_code", a.giftCodes.get(g.id),
							"gift_content", g.content, "gift_explain", g.explain));
				}
			}
			r.put("myGiftList", list).put("gift_server_time", LocalDate.now().toString());
			return null;
		}
		case "/vellalin4/cpGame/getGameList.do": {
			List<Object> list = new ArrayList<>();
			for (Game g : games) {
				list.add(map("_id", g.id, "cp_game_name", g.name, "cp_game_type_name", g.type, "cp_game_size", g.size,
						"cp_game_introduction", g.introduction, "game_icon", "/icon/" + g.id + ".png",
						"download_url", own + "/download/game_" + g.id + ".apk"));
			}
			r.put("nginx_domi", own).put("gameList", list);
			return null;
		}
		case "/vellalin2/ad/check.json": {
			String appId = p.getOrDefault("app_id", "");
			r.put("ad", map("ad_name", "广告商" + appId, "game_name", "游戏" + appId, "channel_name", "渠道" + appId,
					"ad_type_name", "CPS"));
			return null;
		}
		case "/vellalin2/gameUser/sendServerId.json":
			if (session.user == null) {
				r.code("407", "请先登录");
				return null;
			}
			System.out.println("server id " + p.get("sid") + " mid " + p.get("mid") + " for " + session.user.name);
			return null;
		default:
			r.code("404", "no such call: " + path);
			return null;
		}
	}

	private String signIn(Account a, Reply r) {
		String id = newSessionId();
		Session s = new Session();
		s.user = a;
		sessions.put(id, s);
		r.put("mid", String.valueOf(a.mid)).put("game_user_name", a.name).put("game_user_nickname", a.nickname)
				.put("mobile", a.mobile).put("is_bind", String.valueOf(!a.mobile.isEmpty()));
		return id;
	}

	private void sendCode(Session session, String mobile) {
		session.code = digits(6);
		session.codeMobile = mobile;
		System.out.println("SMS to " + mobile + ": code " + session.code);
	}

	/** the account of that name, or of that mid */
	private Account account(String nameOrMid) {
		for (Account a : accounts) {
			if (a.name.equals(nameOrMid) || String.valueOf(a.mid).equals(nameOrMid)) {
				return a;
			}
		}
		return null;
	}

	private String payPage(Map<String, String> order) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>支付</title></head><body><h1>订单</h1><ul>");
		for (Map.Entry<String, String> e : order.entrySet()) {
			html.append("<li>").append(e.getKey()).append(": ").append(e.getValue().replace("<", "&lt;")).append("</li>");
		}
		return html.append("</ul><p>状态：未支付</p></body></html>").toString();
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private String newSessionId() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	private static String cookie(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String pair : header.split(";")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
					return kv[1];
				}
			}
		}
		return null;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (!part.isEmpty()) {
				String[] kv = part.split("=", 2);
				p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes, String sessionId) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (sessionId != null) {
			ex.getResponseHeaders().set("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/");
		}
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** one answer: head, res_info and body */
	static class Reply {
		private final Map<String, Object> head = new LinkedHashMap<>();
		private final Map<String, Object> resInfo = map("response_code", "000", "response_msg", "成功");
		private final Map<String, Object> body = new LinkedHashMap<>();

		Reply(String appId) {
			head.put("game_code", appId);
		}

		Reply code(String code, String msg) {
			resInfo.put("response_code", code);
			resInfo.put("response_msg", msg);
			return this;
		}

		Reply put(String key, Object value) {
			body.put(key, value);
			return this;
		}

		String json() {
			return toJson(map("head", head, "res_info", resInfo, "body", body));
		}
	}

	static String toJson(Object o) {
		if (o == null) {
			return "null";
		}
		if (o instanceof Number || o instanceof Boolean) {
			return o.toString();
		}
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			sb.append('[');
			for (Object item : (List<?>) o) {
				sb.append(sb.length() > 1 ? "," : "").append(toJson(item));
			}
			return sb.append(']').toString();
		}
		sb.append('"');
		for (char c : o.toString().toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
