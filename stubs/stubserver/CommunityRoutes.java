/*
 * Stand-in for the community's game server (com.game talks to it by form POST, and by multipart
 * for an image, on the *.example hosts below, port 8091). Not the real server: it keeps in memory
 * only what requests gave it (users made at login or register, sessions, posts, likes, favourites,
 * comments, reposts, follows, private messages, integral scores, uploaded images) and answers
 * from that in the shape the client parses. An unknown session answers "INVALID". Times are epoch
 * milliseconds. A game is known by its gid alone, so its name is the gid and it has no icon and no
 * download address. It serves the image URLs it handed out.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class CommunityRoutes {

	private static final String[] HOSTS = { "www.game-server.example", "www.social.example",
			"server.example", "api.msghub.example", "sns.example", "www.gameserver.example",
			"www.gameservice.example", "www.photos.example", "api.gamehost.example", "posts.example",
			"www.posthub.example" };

	private static final String[] PATHS = { "/account/login", "/integral/upload",
			"/account/followers", "/account/follow", "/post/sendmsg", "/account/games",
			"/account/userinfo", "/account/update_avatar", "/post/msgCount", "/post/pmsglist",
			"/post/pmsgDialogue", "/post/list", "/ginfo/recommend", "/account/usercount",
			"/integral/list", "/post/photoList", "/post/postList", "/post/favList",
			"/post/likeList", "/post/query", "/post/commentlist", "/post/post_repostlist",
			"/post/postLikes", "/post/like", "/post/fav", "/post/comment", "/post/repost",
			"/post/send", "/images/" };

	private static final Map<String, User> users = new LinkedHashMap<String, User>();
	private static final Map<String, String> sessions = new HashMap<String, String>();
	private static final List<Post> posts = new ArrayList<Post>();
	private static final List<Msg> msgs = new ArrayList<Msg>();
	private static final Map<String, Map<String, int[]>> scores = new HashMap<String, Map<String, int[]>>();
	/** By number; numbers are not given twice, so an address cached by a client never shows another image. */
	private static final Map<Integer, byte[]> images = new HashMap<Integer, byte[]>();
	private static int lastImage;
	private static final Set<String> refusals = new HashSet<String>();
	private static final Set<String> garbles = new HashSet<String>();
	private static int ids;

	private CommunityRoutes() {
	}

	static void register() {
		// the community's https requests are sent as plain http to this server
		System.setProperty("game.https.plain", "true");
		for (String host : HOSTS) {
			for (String path : PATHS) {
				StubServer.route(host, path, CommunityRoutes::handle);
			}
		}
	}

	/** Forgets all it was given, as a server started anew. */
	public static synchronized void reset() {
		users.clear();
		sessions.clear();
		posts.clear();
		msgs.clear();
		scores.clear();
		images.clear();
		refusals.clear();
		garbles.clear();
	}

	/** The next request on this path is refused with result "ERROR" (a server-side failure). */
	public static synchronized void refuseNext(String path) {
		refusals.add(path);
	}

	/** The next answer on this path is a page that is not JSON (as a proxy's error page). */
	public static synchronized void garbleNext(String path) {
		garbles.add(path);
	}

	private static class User {
		String uid, nickname, pwd, device, avatar = "";
		boolean visitor;
		final Set<String> games = new LinkedHashSet<String>();
		final Set<String> follows = new LinkedHashSet<String>();
		final List<Post> favs = new ArrayList<Post>();
		final List<Post> likes = new ArrayList<Post>();
	}

	private static class Post {
		String tid, uid, content, title, img = "", simg = "";
		long updated = System.currentTimeMillis();
		Post post;
		final List<User> likes = new ArrayList<User>();
		final List<Comment> comments = new ArrayList<Comment>();
		final List<Comment> reposts = new ArrayList<Comment>();
	}

	private static class Comment {
		String cid, text;
		User user;
		long updated = System.currentTimeMillis();
	}

	private static class Msg {
		String id, from, to, text;
		long time = System.currentTimeMillis();
		boolean read;
	}

	private static synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/images/")) {
			byte[] image = images.get(num(path.substring("/images/".length()).replace(".png", "")));
			StubServer.reply(exchange, image == null ? 404 : 200, "image/png",
					image == null ? new byte[0] : image);
			return;
		}
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		Map<String, String> p = StubServer.params(exchange, files);
		if (garbles.remove(path)) {
			StubServer.reply(exchange, 200, "text/html", "<html>busy</html>".getBytes("UTF-8"));
			return;
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		User me = users.get(sessions.get(p.get("sid")));
		if (refusals.remove(path)) {
			r.put("result", "ERROR");
		} else if (path.equals("/account/login")) {
			login(p, r);
		} else if (me == null) {
			r.put("result", "INVALID");
		} else {
			r.put("result", "SUCCESS");
			answer(path, p, files, me, r);
		}
		StubServer.reply(exchange, new Gson().toJson(r));
	}

	private static void login(Map<String, String> p, Map<String, Object> r) {
		String name = p.get("nickname");
		User user = null;
		for (User u : users.values()) {
			if (name == null ? u.visitor && u.device.equals(p.get("imei") + "/" + p.get("mac"))
					: name.equals(u.nickname)) {
				user = u;
			}
		}
		if (name != null && "0".equals(p.get("is_login")) == (user != null)) {
			r.put("result", "USER_NAME_ERROR");
			return;
		}
		if (user != null && name != null && !user.pwd.equals(p.get("pwd"))) {
			r.put("result", "PWD_ERROR");
			return;
		}
		if (user == null) {
			user = new User();
			user.uid = String.valueOf(++ids);
			user.visitor = name == null;
			user.nickname = name == null ? "游客" + user.uid : name;
			user.pwd = p.get("pwd");
			user.device = p.get("imei") + "/" + p.get("mac");
			users.put(user.uid, user);
		}
		user.games.add(p.get("gid"));
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, user.uid);
		r.put("result", "SUCCESS");
		r.put("sid", sid);
		r.putAll(user(user, null));
	}

	private static void answer(String path, Map<String, String> p, Map<String, byte[]> files,
			User me, Map<String, Object> r) {
		User other = p.containsKey("uid") ? users.get(p.get("uid")) : me;
		Post post = find(p.get("tid"));
		String gid = p.get("gid");
		if (other == null || p.containsKey("tid") && post == null) {
			r.put("result", "NOT_FOUND");
			return;
		}
		List<Object> data = new ArrayList<Object>();
		if (path.equals("/integral/upload")) {
			Map<String, int[]> board = board(gid);
			int[] best = board.containsKey(me.uid) ? board.get(me.uid) : new int[2];
			best[0] = Math.max(best[0], num(p.get("integral")));
			best[1] = Math.max(best[1], num(p.get("wave")));
			board.put(me.uid, best);
			me.games.add(gid);
			r.put("rank", ranking(gid, p.containsKey("wave") ? 1 : 0).indexOf(me.uid) + 1);
		} else if (path.equals("/integral/list")) {
			int type = num(p.get("type"));
			List<String> order = ranking(gid, type);
			int[] mine = board(gid).containsKey(me.uid) ? board(gid).get(me.uid) : new int[2];
			Map<String, Object> info = user(me, null);
			info.put("name", gid);
			info.put("icon", "");
			info.put("rank", order.indexOf(me.uid) + 1);
			info.put("integral", mine[0]);
			info.put("wave", mine[1]);
			info.put("count", order.size());
			r.put("info", info);
			for (String uid : page(order, p, r)) {
				Map<String, Object> row = user(users.get(uid), null);
				row.put("integral", board(gid).get(uid)[0]);
				row.put("wave", board(gid).get(uid)[1]);
				data.add(row);
			}
		} else if (path.equals("/account/followers")) {
			List<Object> recommend = new ArrayList<Object>();
			for (User u : users.values()) {
				if (me.follows.contains(u.uid)) {
					data.add(0, user(u, me));
				} else if (u != me && !u.visitor && recommend.size() < 10) {
					recommend.add(0, user(u, me));
				}
			}
			data = page(data, p, r);
			r.put("recommend", recommend);
		} else if (path.equals("/account/follow")) {
			String target = p.containsKey("uid") ? p.get("uid") : p.get("destid");
			if (p.containsKey("uid")) {
				me.follows.add(target);
			} else {
				me.follows.remove(target);
			}
			r.put("relation", me.follows.contains(target) ? 1 : 0);
		} else if (path.equals("/post/sendmsg")) {
			Msg msg = new Msg();
			msg.id = String.valueOf(++ids);
			msg.from = me.uid;
			msg.to = other.uid;
			msg.text = p.get("text");
			msgs.add(msg);
		} else if (path.equals("/account/games")) {
			List<Object> games = new ArrayList<Object>();
			for (String g : other.games) {
				Map<String, Object> game = new LinkedHashMap<String, Object>();
				game.put("name", g);
				game.put("icon", "");
				game.put("download", "");
				games.add(game);
			}
			r.put("games", games);
		} else if (path.equals("/account/userinfo")) {
			r.putAll(user(other, me));
		} else if (path.equals("/account/update_avatar")) {
			me.avatar = image(files);
			r.put("avatar", me.avatar);
		} else if (path.equals("/post/msgCount")) {
			int count = 0;
			for (Msg m : msgs) {
				count += m.to.equals(me.uid) && !m.read ? 1 : 0;
			}
			r.put("count", count);
		} else if (path.equals("/post/pmsglist")) {
			Map<String, Msg> last = new LinkedHashMap<String, Msg>();
			for (Msg m : msgs) {
				if (m.from.equals(me.uid) || m.to.equals(me.uid)) {
					String contact = m.from.equals(me.uid) ? m.to : m.from;
					last.remove(contact);
					last.put(contact, m);
				}
			}
			for (Map.Entry<String, Msg> e : last.entrySet()) {
				Map<String, Object> row = user(users.get(e.getKey()), null);
				row.put("id", e.getKey());
				row.put("msg", e.getValue().text);
				row.put("time", e.getValue().time);
				row.put("direction", e.getValue().from.equals(me.uid) ? 0 : 1);
				data.add(0, row);
			}
			data = page(data, p, r);
			r.put("userInfo", user(me, null));
		} else if (path.equals("/post/pmsgDialogue")) {
			List<Msg> talk = new ArrayList<Msg>();
			for (Msg m : msgs) {
				if (m.from.equals(me.uid) && m.to.equals(other.uid)
						|| m.from.equals(other.uid) && m.to.equals(me.uid)) {
					talk.add(0, m);
					m.read |= m.to.equals(me.uid);
				}
			}
			for (Msg m : page(talk, p, r)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", m.id);
				row.put("sender", m.from);
				row.put("direction", m.from.equals(me.uid) ? 0 : 1);
				row.put("msg", m.text);
				row.put("time", m.time);
				data.add(0, row);
			}
			r.put("userInfo", user(me, null));
			r.put("contactInfo", user(other, null));
		} else if (path.equals("/post/send") || path.equals("/post/repost")) {
			Post sent = new Post();
			sent.tid = String.valueOf(++ids);
			sent.uid = me.uid;
			sent.content = path.equals("/post/send") ? p.get("content") : p.get("status");
			sent.title = path.equals("/post/send") ? p.get("title") : sent.content;
			if (!files.isEmpty()) {
				sent.img = sent.simg = image(files);
			}
			if (post != null) {
				sent.post = post;
				post.reposts.add(comment(me, sent.content));
			}
			posts.add(sent);
			r.put("tid", sent.tid);
		} else if (path.equals("/post/list")) {
			for (Post each : posts) {
				data.add(0, post(each));
			}
			data = page(data, p, r);
		} else if (path.equals("/ginfo/recommend")) {
			List<Object> ads = new ArrayList<Object>();
			List<Post> best = new ArrayList<Post>(posts);
			Collections.reverse(best);
			Collections.sort(best, (a, b) -> b.likes.size() + b.comments.size() - a.likes.size()
					- a.comments.size());
			for (Post each : best) {
				Map<String, Object> row = post(each);
				row.put("summary", each.title);
				data.add(row);
				if (!each.img.isEmpty() && ads.size() < 5) {
					ads.add(row);
				}
			}
			data = page(data, p, r);
			r.put("ads", ads);
			r.put("contents", data);
			data = null;
		} else if (path.equals("/account/usercount")) {
			int count = 0;
			for (User u : users.values()) {
				count += u.games.contains(gid) ? 1 : 0;
			}
			r.put("userCount", count);
		} else if (path.equals("/post/photoList") || path.equals("/post/favList")
				|| path.equals("/post/likeList")) {
			List<Post> list = path.equals("/post/favList") ? other.favs
					: path.equals("/post/likeList") ? other.likes : photos(other);
			for (Post each : list) {
				data.add(0, post(each));
			}
			data = page(data, p, r);
		} else if (path.equals("/post/postList")) {
			r.putAll(user(other, null));
			for (Post each : posts) {
				for (Comment c : each.comments) {
					if (c.user == other) {
						Map<String, Object> row = comment(c);
						row.put("id", c.cid);
						row.put("post", post(each));
						data.add(0, row);
					}
				}
			}
			data = page(data, p, r);
		} else if (path.equals("/post/query")) {
			r.putAll(post(post));
		} else if (path.equals("/post/commentlist") || path.equals("/post/post_repostlist")) {
			for (Comment c : path.equals("/post/commentlist") ? post.comments : post.reposts) {
				data.add(0, comment(c));
			}
			data = page(data, p, r);
		} else if (path.equals("/post/postLikes")) {
			for (User u : post.likes) {
				data.add(0, user(u, null));
			}
			data = page(data, p, r);
		} else if (path.equals("/post/like") || path.equals("/post/fav")) {
			List<Post> mine = path.equals("/post/like") ? me.likes : me.favs;
			if (mine.contains(post)) {
				r.put("result", "ERROR");
			} else {
				mine.add(post);
				if (mine == me.likes) {
					post.likes.add(me);
				}
			}
		} else if (path.equals("/post/comment")) {
			post.comments.add(comment(me, p.get("comment")));
		}
		if (data != null && r.containsKey("pageCount")) {
			r.put("data", data);
		}
	}

	private static Post find(String tid) {
		for (Post each : posts) {
			if (each.tid.equals(tid)) {
				return each;
			}
		}
		return null;
	}

	private static List<Post> photos(User user) {
		List<Post> list = new ArrayList<Post>();
		for (Post each : posts) {
			if (each.uid.equals(user.uid) && !each.img.isEmpty()) {
				list.add(each);
			}
		}
		return list;
	}

	private static Map<String, int[]> board(String gid) {
		if (!scores.containsKey(gid)) {
			scores.put(gid, new LinkedHashMap<String, int[]>());
		}
		return scores.get(gid);
	}

	/** Players of a game, best first by integral (type 0) or by wave (type 1). */
	private static List<String> ranking(String gid, int type) {
		final Map<String, int[]> board = board(gid);
		List<String> order = new ArrayList<String>(board.keySet());
		Collections.sort(order, (a, b) -> board.get(b)[type] - board.get(a)[type]);
		return order;
	}

	/** The page asked for (pageNum from 1, pageSize), with the paging fields put into r. */
	private static <T> List<T> page(List<T> all, Map<String, String> p, Map<String, Object> r) {
		int num = Math.max(1, num(p.get("pageNum")));
		int size = p.containsKey("pageSize") ? Math.max(1, num(p.get("pageSize"))) : all.size() + 1;
		r.put("total", all.size());
		r.put("pageNum", num);
		r.put("pageSize", size);
		r.put("pageCount", (all.size() + size - 1) / size);
		int from = Math.min(all.size(), (num - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static int num(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Stores the request's image and gives its address. */
	private static String image(Map<String, byte[]> files) {
		images.put(++lastImage, files.values().iterator().next());
		return "http://www.photos.example:8091/images/" + lastImage + ".png";
	}

	/** A user's profile; with viewer, whether the viewer follows them. */
	private static Map<String, Object> user(User u, User viewer) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		int comments = 0;
		for (Post each : posts) {
			for (Comment c : each.comments) {
				comments += c.user == u ? 1 : 0;
			}
		}
		m.put("uid", u.uid);
		m.put("id", u.uid);
		m.put("nickname", u.nickname);
		m.put("avatar", u.avatar);
		m.put("favoriteCount", u.favs.size());
		m.put("photoCount", photos(u).size());
		m.put("likeCount", u.likes.size());
		m.put("commentCount", comments);
		m.put("relation", viewer != null && viewer.follows.contains(u.uid) ? 1 : 0);
		return m;
	}

	private static Map<String, Object> post(Post each) {
		User u = users.get(each.uid);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("tid", each.tid);
		m.put("id", each.tid);
		m.put("uid", u.uid);
		m.put("avatar", u.avatar);
		m.put("nickname", u.nickname);
		m.put("content", each.content);
		m.put("updated", each.updated);
		m.put("commentCount", each.comments.size());
		m.put("repostCount", each.reposts.size());
		m.put("likeCount", each.likes.size());
		m.put("is_repost", each.post == null ? 0 : 1);
		m.put("img", each.img);
		m.put("simg", each.simg);
		if (each.post != null) {
			m.put("post", post(each.post));
		}
		return m;
	}

	private static Comment comment(User user, String text) {
		Comment c = new Comment();
		c.cid = String.valueOf(++ids);
		c.user = user;
		c.text = text;
		return c;
	}

	private static Map<String, Object> comment(Comment c) {
		Map<String, Object> m = user(c.user, null);
		m.put("cid", c.cid);
		m.put("comment", c.text);
		m.put("updated", c.updated);
		return m;
	}
}
