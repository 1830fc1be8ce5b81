/*
 * Stand-in for the servers the Weibo game SDK (com.telrifen.android.sdk.Wyx) talks to: the session-key
 * exchange, the Weibo game API, the pay service, the version check and the statistics log upload.
 * Not the real servers: it keeps in memory only what requests gave it (the apps and users that
 * signed in, invitations, posts, messages, achievements, locations, orders, log lines) and answers
 * from that in the JSON shapes the SDK parses. Orders stay unpaid. A new version exists only once a
 * test has published one (publishVersion).
 * API errors come back as HTTP 400 with {"error_code":N,"error":msg} (pay: {"code":N,"error_message":msg}):
 * 10 a parameter is missing, 20 unknown user, 38 session expired (the same user signed in again since),
 * 39 unknown session, 40 signature or app secret does not match, 44 unknown order.
 * Signed calls: signature = sha1(sorted, URL-encoded k=v&k=v of the other parameters + app secret);
 * pay: sha1(sorted k|v|...|app secret). The app secret is the one the app gave at the exchange.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.InflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WeiboRoutes {

	/** The statistics log's DES key, as the SDK names it. */
	private static final String LOG_KEY = "XXXXXXXX";

	private static final Map<String, String> secrets = new HashMap<String, String>();
	private static final Map<String, String[]> sessions = new HashMap<String, String[]>(); // key -> uid, source, retired
	private static final Map<String, String> tokens = new HashMap<String, String>(); // access token -> uid
	private static final Map<String, Set<String>> appUsers = new HashMap<String, Set<String>>();
	private static final Map<String, Set<String>> invited = new HashMap<String, Set<String>>();
	private static final Map<String, Set<String>> achievements = new HashMap<String, Set<String>>();
	private static final Map<String, double[]> locations = new HashMap<String, double[]>();
	private static final List<JSONObject> posts = new ArrayList<JSONObject>();
	private static final List<JSONObject> orders = new ArrayList<JSONObject>();
	private static final Map<String, Object[]> versions = new HashMap<String, Object[]>();
	private static final List<String> logLines = new ArrayList<String>();

	private WeiboRoutes() {
	}

	private interface Api {
		Object answer(HttpExchange exchange, Map<String, String> p) throws Exception;
	}

	private static final class ApiError extends Exception {
		final int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	static void register() {
		// the SDK's https calls (contacts, session-key exchange, pay) and its pay page come as plain http to this server
		System.setProperty("wyx.https.plain", "true");
		route("game.weibo.com", "/oauth/auth/checkaccesstoken", WeiboRoutes::exchange, false);
		route("api.weibo.com", "/game/1/", WeiboRoutes::game, false);
		route("wyxwiki.appsina.com", "/index.php/1/message/send", (ex, p) -> post(ex, p, "card", "uid", "type", "data"), false);
		route("game.weibo.com", "/api/1/direct_messages/create.json", (ex, p) -> post(ex, p, "message", "uid", "text"), false);
		route("api.weibo.com", "/2/proxy/mcp/contact/by_phones.json", WeiboRoutes::phones, false);
		route("i.game.weibo.cn", "/pay.php", WeiboRoutes::pay, true);
		route("i.game.weibo.cn", "/appsvc/", WeiboRoutes::appsvc, false);
	}

	private static void route(String host, String path, Api api, boolean pay) {
		StubServer.route(host, path, exchange -> {
			try {
				answer(exchange, api, pay);
			} catch (org.json.JSONException e) {
				throw new IOException(e);
			}
		});
	}

	private static void answer(HttpExchange exchange, Api api, boolean pay) throws IOException, org.json.JSONException {
		Object answer;
		int status = 200;
		try {
			synchronized (WeiboRoutes.class) {
				answer = api.answer(exchange, StubServer.params(exchange));
			}
		} catch (ApiError e) {
			status = 400;
			answer = new JSONObject().put(pay ? "code" : "error_code", e.code)
					.put(pay ? "error_message" : "error", e.getMessage());
		} catch (Exception e) {
			status = 500;
			answer = new JSONObject().put("error", String.valueOf(e));
		}
		if (answer instanceof byte[]) {
			StubServer.reply(exchange, 200, "application/octet-stream", (byte[]) answer);
		} else if (answer instanceof String) {
			StubServer.reply(exchange, 200, "text/html; charset=utf-8",
					((String) answer).getBytes(StandardCharsets.UTF_8));
		} else {
			StubServer.reply(exchange, status, "application/json; charset=utf-8",
					answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String need(Map<String, String> p, String key) throws ApiError {
		String value = p.get(key);
		if (value == null || value.isEmpty()) {
			throw new ApiError(10, "missing parameter " + key);
		}
		return value;
	}

	private static Object exchange(HttpExchange ex, Map<String, String> p) throws Exception {
		String token = need(p, "accessToken"), source = need(p, "source"), uid = need(p, "uid");
		String secret = need(p, "secret");
		// The access token itself is never checked in this stub: any token is accepted and only
		// recorded, for the phone lookup. The real exchange exists to check that token. The first
		// secret given for a source becomes that app's secret, so a later exchange for the same
		// source passes only with the same secret.
		if (!secret.equals(secrets.computeIfAbsent(source, s -> secret))) {
			throw new ApiError(40, "app secret does not match");
		}
		for (String[] session : sessions.values()) {
			if (session[0].equals(uid) && session[1].equals(source)) {
				session[2] = "retired";
			}
		}
		String key = UUID.randomUUID().toString().replace("-", "") + "_" + uid;
		sessions.put(key, new String[] { uid, source, null });
		tokens.put(token, uid);
		set(appUsers, source).add(uid);
		return new JSONObject().put("access_token", key);
	}

	/** The signed-in user of the request's session, after its signature is checked. */
	private static String user(Map<String, String> p, String sessionParam) throws Exception {
		String[] session = sessions.get(p.get(sessionParam));
		if (session == null) {
			throw new ApiError(39, "unknown session");
		}
		if (session[2] != null) {
			throw new ApiError(38, "session expired");
		}
		verify(p, session[1], sessionParam.equals("sessionkey"));
		return session[0];
	}

	private static void verify(Map<String, String> p, String source, boolean pay) throws Exception {
		String signature = p.get("signature");
		if (signature == null) {
			return;
		}
		String secret = secrets.get(source);
		StringBuilder base = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
			if (!e.getKey().equals("signature")) {
				if (pay) {
					base.append(e.getKey()).append('|').append(e.getValue()).append('|');
				} else {
					base.append(base.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
		}
		StringBuilder sha1 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest((base + secret).getBytes(StandardCharsets.UTF_8))) {
			sha1.append(String.format("%02x", b & 0xff));
		}
		if (secret == null || !sha1.toString().equalsIgnoreCase(signature)) {
			throw new ApiError(40, "signature does not match");
		}
	}

	private static Set<String> set(Map<String, Set<String>> map, String key) {
		return map.computeIfAbsent(key, k -> new LinkedHashSet<String>());
	}

	private static Set<String> friends(String uid) {
		Set<String> friends = new LinkedHashSet<String>(set(invited, uid));
		for (Map.Entry<String, Set<String>> e : invited.entrySet()) {
			if (e.getValue().contains(uid)) {
				friends.add(e.getKey());
			}
		}
		return friends;
	}

	private static JSONObject userJson(String uid) throws Exception {
		// A user here carries only "id", unlike Weibo's user objects, which also carry profile
		// fields such as the screen name.
		return new JSONObject().put("id", uid);
	}

	private static JSONArray users(Iterable<String> uids) throws Exception {
		JSONArray array = new JSONArray();
		for (String uid : uids) {
			array.put(userJson(uid));
		}
		return array;
	}

	private static List<String> page(Set<String> all, Map<String, String> p) {
		List<String> list = new ArrayList<String>(all);
		int count = Integer.parseInt(p.getOrDefault("count", "20"));
		int from = Math.min(list.size(), Math.max(0, Integer.parseInt(p.getOrDefault("page", "1")) - 1) * count);
		return list.subList(from, Math.min(list.size(), from + count));
	}

	private static Object game(HttpExchange ex, Map<String, String> p) throws Exception {
		String call = ex.getRequestURI().getPath().substring("/game/1/".length());
		if (call.equals("notice/sendNotice.json")) {
			verify(p, p.get("source"), false);
			posts.add(new JSONObject(p).put("kind", "notice"));
			return new JSONObject().put("result", true).put("uids", need(p, "uids"));
		}
		String me = user(p, "session_key");
		switch (call) {
		case "user/show.json":
			boolean known = false;
			for (Set<String> users : appUsers.values()) {
				known |= users.contains(need(p, "uid"));
			}
			if (!known) {
				throw new ApiError(20, "unknown user");
			}
			return userJson(p.get("uid"));
		case "user/app_friends.json": {
			JSONObject all = new JSONObject();
			for (String uid : appFriends(me, p)) {
				all.put(String.valueOf(all.length()), userJson(uid));
			}
			return all;
		}
		case "user/app_friend_ids.json":
			return new JSONArray(appFriends(me, p));
		case "user/friend_ids.json":
			return new JSONObject().put("ids", new JSONArray(page(friends(me), p)))
					.put("total_number", friends(me).size());
		case "user/friends.json":
			return new JSONObject().put("users", users(page(friends(me), p)))
					.put("total_number", friends(me).size());
		case "user/are_friends.json":
			return new JSONObject().put("uid1", need(p, "uid1")).put("uid2", need(p, "uid2"))
					.put("flag", friends(p.get("uid1")).contains(p.get("uid2")) ? "1" : "0");
		case "friendships/followers_active.json": {
			Set<String> fans = new LinkedHashSet<String>();
			for (Map.Entry<String, Set<String>> e : invited.entrySet()) {
				if (e.getValue().contains(need(p, "uid"))) {
					fans.add(e.getKey());
				}
			}
			return new JSONObject().put("users", users(page(fans, p)));
		}
		case "search/geo_users.json": {
			double[] here = { Double.parseDouble(need(p, "longitude")), Double.parseDouble(need(p, "latitude")) };
			locations.put(me, here);
			double range = Double.parseDouble(p.getOrDefault("range", "2000"));
			Set<String> near = new LinkedHashSet<String>();
			for (Map.Entry<String, double[]> e : locations.entrySet()) {
				double dx = (e.getValue()[0] - here[0]) * Math.cos(Math.toRadians(here[1])) * 111320;
				double dy = (e.getValue()[1] - here[1]) * 110540;
				if (!e.getKey().equals(me) && Math.sqrt(dx * dx + dy * dy) <= range) {
					near.add(e.getKey());
				}
			}
			return new JSONObject().put("users", users(page(near, p)));
		}
		case "statuses/update.json":
			return post(me, p, "status", "status");
		case "achievements/set.json":
			set(achievements, me).add(need(p, "achv_id"));
			return new JSONObject().put("result", true);
		case "achievements/get.json":
			return new JSONArray(set(achievements, me));
		case "invite/send.json":
			List<String> to = Arrays.asList(need(p, "to_uids").split(","));
			set(invited, me).addAll(to);
			return new JSONArray(to);
		default:
			throw new ApiError(10, "no such call " + call);
		}
	}

	private static List<String> appFriends(String me, Map<String, String> p) {
		List<String> list = new ArrayList<String>(friends(me));
		list.retainAll(set(appUsers, p.get("source")));
		return list;
	}

	private static Object post(HttpExchange ex, Map<String, String> p, String kind, String... required)
			throws Exception {
		return post(user(p, "session_key"), p, kind, required);
	}

	private static JSONObject post(String me, Map<String, String> p, String kind, String... required)
			throws Exception {
		JSONObject post = new JSONObject().put("id", posts.size() + 1).put("kind", kind).put("sender", me);
		for (String key : required) {
			post.put(key, need(p, key));
		}
		posts.add(post);
		return post;
	}

	private static Object phones(HttpExchange ex, Map<String, String> p) throws Exception {
		if (!tokens.containsKey(p.get("access_token"))) {
			throw new ApiError(39, "unknown access token");
		}
		JSONArray data = new JSONArray();
		for (String phone : need(p, "phones").split(",")) {
			data.put(new JSONObject().put("phone", phone).put("flag", "0"));
		}
		return new JSONObject().put("data", data);
	}

	private static Object pay(HttpExchange ex, Map<String, String> p) throws Exception {
		String method = need(p, "method");
		if (method.equals("order")) {
			String me = user(p, "sessionkey");
			long amount = Long.parseLong(need(p, "amount"));
			if (amount <= 0) {
				throw new ApiError(10, "amount must be positive");
			}
			JSONObject order = new JSONObject().put("order_id", String.valueOf(orders.size() + 1))
					.put("amount", amount).put("desc", p.get("desc")).put("order_uid", me)
					.put("order_status", "0").put("actual_amount", 0);
			orders.add(order);
			return new JSONObject().put("order_id", order.get("order_id"));
		}
		String me = user(p, "sessionkey");
		JSONObject order = null;
		for (JSONObject o : orders) {
			if (o.getString("order_id").equals(p.get("order_id")) && o.getString("order_uid").equals(me)) {
				order = o;
			}
		}
		if (order == null) {
			throw new ApiError(44, "unknown order");
		}
		if (method.equals("page")) {
			// The page only reports the order as unpaid and links back to ru. Unlike a real pay
			// page, it offers no way to pay, so order_status stays "0".
			return "<html><body><p>订单 " + order.get("order_id") + "：" + order.get("amount")
					+ "，未支付</p><a href=\"" + p.get("ru") + "\">返回</a></body></html>";
		}
		return order;
	}

	private static Object appsvc(HttpExchange ex, Map<String, String> p) throws Exception {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/appsvc/download/")) {
			Object[] version = versions.get(path.substring("/appsvc/download/".length()).replace(".apk", ""));
			if (version == null) {
				throw new ApiError(10, "no such file");
			}
			return version[4];
		}
		if ("actionlog".equals(p.get("cmd"))) {
			try {
				Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
						.generateSecret(new DESKeySpec(LOG_KEY.getBytes(StandardCharsets.UTF_8))));
				ByteArrayOutputStream log = new ByteArrayOutputStream();
				InflaterOutputStream inflater = new InflaterOutputStream(log);
				inflater.write(cipher.doFinal(StubServer.body(ex)));
				inflater.close();
				for (String line : new String(log.toByteArray(), StandardCharsets.UTF_8).split("\r\n")) {
					logLines.add(p.get("dev") + "|" + line);
				}
				return new JSONObject().put("success", true);
			} catch (Exception e) {
				return new JSONObject().put("success", false);
			}
		}
		if ("appversioninfo".equals(p.get("cmd"))) {
			Object[] version = versions.get(need(p, "packageName"));
			if (version == null || (Integer) version[0] <= Integer.parseInt(need(p, "versionCode"))) {
				return new JSONObject().put("updateFlag", false);
			}
			return new JSONObject().put("updateFlag", true).put("versionName", version[1])
					.put("updateContent", version[2]).put("updateType", version[3])
					.put("downloadurl", "http://i.game.weibo.cn/appsvc/download/" + need(p, "packageName") + ".apk");
		}
		throw new ApiError(10, "unknown cmd");
	}

	/** A release the developer uploads; only a test publishes one. */
	public static synchronized void publishVersion(String packageName, int versionCode, String versionName,
			String updateContent, String updateType, byte[] apk) {
		versions.put(packageName, new Object[] { versionCode, versionName, updateContent, updateType, apk });
	}

	/** The posts, cards, messages and notices received, as JSON objects with their "kind". */
	public static synchronized List<JSONObject> posts() {
		return new ArrayList<JSONObject>(posts);
	}

	/** Statistics log lines received, each "dev|type|...". */
	public static synchronized List<String> logLines() {
		return new ArrayList<String>(logLines);
	}
}
