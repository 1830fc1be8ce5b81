/*
 * Stand-in for the remote servers the program talks to (the community's game server, the Weibo API,
 * pay, version and stat servers, log servers, image hosts, the billing servers). Not the real
 * servers: one small in-process HTTP server on loopback and a random port, that keeps in memory
 * only what requests gave it and answers from that. It routes by path (and by Host where two
 * servers share a path). Starting it points http.proxyHost / http.proxyPort at it, so every
 * HttpURLConnection reaches it whatever host the code names.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.Executors;

public final class StubServer {

	private static HttpServer server;
	private static final Map<String, Map<String, HttpHandler>> routes = new HashMap<String, Map<String, HttpHandler>>();

	private StubServer() {
	}

	/** Starts the server once and points the HTTP proxy settings at it; returns its port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			register();
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
		return port();
	}

	public static int port() {
		return server.getAddress().getPort();
	}

	/** Base address of the server itself, for the code that is pointed at this machine directly. */
	public static String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public static void route(String path, HttpHandler handler) {
		route(null, path, handler);
	}

	/**
	 * Routes a path of one host (null: of every host that has no route of its own there). A path
	 * ending in "/" takes everything below it; any other path only itself.
	 */
	public static synchronized void route(String host, final String path, HttpHandler handler) {
		Map<String, HttpHandler> hosts = routes.get(path);
		if (hosts == null) {
			final Map<String, HttpHandler> byHost = hosts = new ConcurrentHashMap<String, HttpHandler>();
			routes.put(path, hosts);
			server.createContext(path, exchange -> {
				String name = exchange.getRequestHeaders().getFirst("Host");
				name = name == null ? "" : name.replaceFirst(":\\d+$", "");
				HttpHandler h = byHost.containsKey(name) ? byHost.get(name) : byHost.get("");
				if (h == null || !path.endsWith("/") && !path.equals(exchange.getRequestURI().getPath())) {
					reply(exchange, 404, "text/plain", new byte[0]);
				} else {
					h.handle(exchange);
				}
			});
		}
		hosts.put(host == null ? "" : host, handler);
	}

	/** Registers the stand-in servers' endpoints. */
	private static void register() {
		// community
		CommunityRoutes.register();

		// Weibo game SDK
		WeiboRoutes.register();

		// billing and log servers
		BillingLogRoutes.register();

		// the game's start: 360's avatar host
		AvatarRoutes.register();

		// LG U+ billing server
		LguRoutes.register();

		// Facebook
		FacebookRoutes.register();
	}

	public static byte[] body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The query's and a form body's parameters together. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		return params(exchange, new HashMap<String, byte[]>());
	}

	/**
	 * The query's and the body's parameters (form or multipart); the bytes of each multipart file
	 * go into files under the name of its field.
	 */
	public static Map<String, String> params(HttpExchange exchange, Map<String, byte[]> files)
			throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body(exchange), StandardCharsets.UTF_8), params);
		} else if (type.startsWith("multipart/form-data")) {
			String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
			String body = new String(body(exchange), StandardCharsets.ISO_8859_1);
			for (String part : body.split(Pattern.quote("--" + boundary))) {
				int start = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
				if (start < 0 || !name.find() || name.start() > start) {
					continue;
				}
				String value = part.substring(start + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
				byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, start).contains("filename=")) {
					files.put(name.group(1), bytes);
				} else {
					params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}

	private static void parse(String encoded, Map<String, String> into) throws IOException {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	public static void reply(HttpExchange exchange, int status, String contentType, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void reply(HttpExchange exchange, String json) throws IOException {
		reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}
}
