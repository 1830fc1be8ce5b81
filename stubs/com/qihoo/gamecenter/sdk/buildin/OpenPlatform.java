/*
 * Stand-in for 360's game-center service behind the 360 SDK (sign-in, OAuth at openapi.360.cn,
 * friends, score boards, pay). Not the real service: it runs in process, keeps in memory only what
 * calls gave it (accounts made at sign-in, friendships, uploaded scores, gift and chat messages,
 * Weibo binds and posts) and answers from that.
 * Sign-in makes the device's account and a one-time code; payment always answers unpaid.
 */
package com.qihoo.gamecenter.sdk.buildin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class OpenPlatform {

	private static final class User {
		final String id;
		final Set<String> apps = new LinkedHashSet<String>();
		final Set<User> friends = new LinkedHashSet<User>();
		final JSONArray messages = new JSONArray();
		final JSONArray posts = new JSONArray();
		boolean weiboBound;

		User(String id) {
			this.id = id;
		}

		String name() {
			return "player" + id;
		}

		String phone() {
			return String.format("138%08d", Integer.parseInt(id));
		}
	}

	private static final Map<String, User> accountsByDevice = new HashMap<String, User>();
	private static final List<User> users = new ArrayList<User>();
	private static final Map<String, User> codes = new HashMap<String, User>();
	private static final Map<String, User> tokens = new HashMap<String, User>();
	/** Best score of each user, by app key and board (topnid). */
	private static final Map<String, Map<User, Integer>> boards = new HashMap<String, Map<User, Integer>>();

	private OpenPlatform() {
	}

	/** Answers a Matrix call (Intent keyed by function_code). */
	public static synchronized String answer(Intent intent) {
		int function = intent.getIntExtra("function_code", 0);
		String appKey = intent.getStringExtra("app_key");
		switch (function) {
		case 1: // login
		case 3: // switch account: always a new account
			return login(intent.getStringExtra("app_imei"), function == 3, appKey);
		case 2: // pay
			return json("error_code", 1, "error_msg", "unpaid");
		case 4: // logout
			for (Iterator<User> it = tokens.values().iterator(); it.hasNext();) {
				if (it.next().id.equals(intent.getStringExtra("qid"))) {
					it.remove();
				}
			}
			return json("errno", 0);
		}
		User user = tokens.get(intent.getStringExtra("access_token"));
		if (user == null) {
			return json("errno", 1, "errmsg", "invalid access_token");
		}
		String board = appKey + "/" + intent.getIntExtra("topnid", 0);
		try {
			switch (function) {
			case 5: // user profile
				return json("errno", 0, "data", entry(user));
			case 15: // add friend: every other player of this game
				JSONArray added = new JSONArray();
				for (User other : users) {
					if (other != user && other.apps.contains(appKey) && user.friends.add(other)) {
						other.friends.add(user);
						added.put(entry(other));
					}
				}
				return json("errno", 0, "data", added);
			case 16: // friends
			case 17: // friends playing this game
			case 25: // contacts, with their phones
			case 27: // Weibo friends: the friends bound to Weibo
				JSONArray friends = new JSONArray();
				for (User friend : user.friends) {
					if (function == 25) {
						friends.put(entry(friend).put("phone", friend.phone()));
					} else if (function == 16 || (function == 17 ? friend.apps.contains(appKey) : friend.weiboBound)) {
						friends.put(entry(friend));
					}
				}
				return json("errno", 0, "data", friends);
			case 18: // gift or chat message, kept for the player
				user.messages.put(entry(user).put("type", intent.getStringExtra("type")));
				return json("errno", 0, "data", user.messages);
			case 26: // Weibo bound?
				return json("errno", 0, "data", new JSONObject().put("bound", user.weiboBound));
			case 28: // Weibo share: binds the player's Weibo account, keeps the post
				user.weiboBound = true;
				user.posts.put(entry(user).put("app_key", appKey));
				return json("errno", 0, "data", user.posts);
			case 19: // invite by SMS; naming no phones invites the contacts (25)
				String phones = intent.getStringExtra("phones");
				if (TextUtils.isEmpty(phones)) {
					List<String> contacts = new ArrayList<String>();
					for (User friend : user.friends) {
						contacts.add(friend.phone());
					}
					phones = TextUtils.join(",", contacts);
				}
				if (TextUtils.isEmpty(phones)) {
					return json("errno", 2, "errmsg", "no phones");
				}
				return json("errno", 0, "data", new JSONArray(Arrays.asList(phones.split(","))));
			case 20: // upload score; the board keeps each player's best
				int score = Integer.parseInt(intent.getStringExtra("score"));
				Map<User, Integer> scores = boards.get(board);
				if (scores == null) {
					scores = new HashMap<User, Integer>();
					boards.put(board, scores);
				}
				Integer best = scores.get(user);
				scores.put(user, best == null ? score : Math.max(best, score));
				return json("errno", 0);
			case 21: // friend rank: the player and friends
				List<User> circle = new ArrayList<User>(user.friends);
				circle.add(user);
				return rank(user, circle, board, Integer.parseInt(intent.getStringExtra("start")),
						Integer.parseInt(intent.getStringExtra("count")));
			case 22: // top 100
				return rank(user, users, board, 1, 100);
			}
		} catch (NumberFormatException e) {
			return json("errno", 2, "errmsg", "bad number: " + e.getMessage());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json("errno", -1, "errmsg", "function_code " + function + " is not served here");
	}

	/** Answers a GET to openapi.360.cn (OAuth token, user/me.json); null for any other address. */
	public static synchronized String get(String url) {
		Uri uri = Uri.parse(url);
		if (!"openapi.360.cn".equals(uri.getHost())) {
			return null;
		}
		if ("/oauth2/access_token".equals(uri.getPath())) {
			// Only the code is checked here; grant_type and the client id and secret that an OAuth
			// 2.0 token request carries are ignored.
			User user = codes.remove(uri.getQueryParameter("code"));
			if (user == null) {
				return json("error_code", "1", "error", "invalid authorization code");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, user);
			// Tokens kept here never expire, although the answer gives them a lifetime of 36000
			// seconds.
			return json("access_token", token, "expires_in", 36000, "scope", "basic");
		}
		if ("/user/me.json".equals(uri.getPath())) {
			User user = tokens.get(uri.getQueryParameter("access_token"));
			return user == null ? json("error_code", "2", "error", "invalid access_token")
					: entry(user).toString();
		}
		return null;
	}

	private static String login(String device, boolean newAccount, String appKey) {
		User user = newAccount ? null : accountsByDevice.get(device);
		if (user == null) {
			user = new User(String.valueOf(users.size() + 1));
			users.add(user);
			accountsByDevice.put(device, user);
		}
		user.apps.add(appKey);
		String code = UUID.randomUUID().toString().replace("-", "");
		codes.put(code, user);
		try {
			return json("errno", 0, "data", new JSONObject().put("code", code));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** {"errno":0,"data":{"self":..,"all":[..]}}: the members with a score, best first. */
	private static String rank(User self, List<User> members, String board, int start, int count) {
		final Map<User, Integer> scores = boards.containsKey(board) ? boards.get(board)
				: new HashMap<User, Integer>();
		List<User> ranked = new ArrayList<User>();
		for (User member : members) {
			if (scores.containsKey(member)) {
				ranked.add(member);
			}
		}
		Collections.sort(ranked, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return scores.get(b).compareTo(scores.get(a));
			}
		});
		try {
			JSONArray all = new JSONArray();
			for (int i = Math.max(start, 1) - 1; i < ranked.size() && all.length() < count; i++) {
				all.put(entry(ranked.get(i)).put("score", scores.get(ranked.get(i))).put("rank", i + 1));
			}
			JSONObject me = entry(self);
			int at = ranked.indexOf(self);
			if (at >= 0) {
				me.put("score", scores.get(self)).put("rank", at + 1);
			}
			return json("errno", 0, "data", new JSONObject().put("self", me).put("all", all));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject entry(User user) {
		try {
			return new JSONObject().put("id", user.id).put("qid", user.id).put("name", user.name());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String json(Object... keysAndValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				json.put((String) keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}
}
