/*
 * Stand-in for the LG U+ in-app billing server (OZ store): its XML interface (POST /if/<service>.app)
 * on the one local stand-in server, its BP relay (a binary socket) on a loopback port of its
 * own, and its Wi-Fi gateway (the tunnel a device on Wi-Fi sends that XML interface's requests
 * through) on the gateway's port. Not the carrier's servers. It keeps in memory only what it was given: the
 * products a seller (a test) put in its catalogue, and per user (the request's ctn) and
 * application the products bought. It answers unpaid: buy check offers a product, buy confirm and fee charging
 * refuse, until a test's own call to setPaid(true) lets charging succeed.
 * Starting it sets lguiab.host / lguiab.port, the setting that points the client's fixed
 * addresses at this machine.
 */
package stubserver;

import com.cynetix.lguiab.manager.net.wifimgr.common.SocketCommond;
import com.lumensoft.ks.KSClient;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LguRoutes {

	private static final String[] SERVICES = { "buyCheck", "buyConfirm", "feeCharging", "authAll", "productInfo",
			"userAuth", "useItem" };

	/** pid -> name, type, kind, price, aid (full-version application id, may be null). */
	private static final Map<String, String[]> catalogue = new ConcurrentHashMap<String, String[]>();
	/** ctn/appid -> pid -> count, regDate, endDate. */
	private static final Map<String, Map<String, String[]>> held = new ConcurrentHashMap<String, Map<String, String[]>>();
	private static volatile boolean paid = false;
	/** The head of a tunneled request: its service and Content-Length. */
	private static final Pattern REQUEST_HEAD = Pattern
			.compile("(?is)^POST /if/(\\w+)\\.app .*?\r\ncontent-length:\\s*(\\d+).*?\r\n\r\n");

	private LguRoutes() {
	}

	public static void register() {
		for (final String service : SERVICES) {
			StubServer.route("/if/" + service + ".app", exchange -> StubServer.reply(exchange, 200,
					"application/xml; charset=utf-8", answer(service, new String(StubServer.body(exchange),
							StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)));
		}
		System.setProperty("lguiab.host", "127.0.0.1");
		System.setProperty("lguiab.port", String.valueOf(listen(0, LguRoutes::relay)));
		listen(SocketCommond.WIFIGW_SOCKET_PORT, LguRoutes::gateway);
	}

	/** A seller's catalogue entry. */
	public static void addProduct(String pid, String name, String type, String kind, String price, String aid) {
		catalogue.put(pid, new String[] { name, type, kind, price, aid });
	}

	/** Only a test's own call makes charging succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The XML answer to a request of the service. */
	private static String answer(String service, String request) {
		String pid = field(request, "pid");
		String user = field(request, "ctn") + "/" + field(request, "appid");
		String[] product = pid == null ? null : catalogue.get(pid);
		Map<String, String[]> mine = held.computeIfAbsent(user, k -> new LinkedHashMap<String, String[]>());
		String[] holding = pid == null ? null : mine.get(pid);
		StringBuilder body = new StringBuilder();
		int status = 0;
		String msg = "ok";

		synchronized (mine) {
			if (service.equals("authAll")) {
				body.append("<tot>").append(mine.size()).append("</tot>");
				for (Map.Entry<String, String[]> e : mine.entrySet()) {
					String[] p = catalogue.get(e.getKey());
					body.append("<pt><n>").append(p[0]).append("</n><d>").append(e.getKey()).append(';').append(p[1])
							.append(';').append(p[2]).append(";0;").append(p[3]).append(';').append(e.getValue()[1])
							.append(';').append(e.getValue()[2]).append("</d></pt>");
				}
			} else if (service.equals("userAuth")) {
				msg = "user " + field(request, "ctn");
			} else if (product == null) {
				status = 9;
				msg = "no product " + pid;
			} else if (service.equals("buyCheck")) {
				if (holding != null && !"IAK002".equals(product[2])) {
					status = 15;
					msg = "already purchased " + product[0];
				} else {
					product(body, pid, product, null);
				}
			} else if (service.equals("buyConfirm") || service.equals("feeCharging")) {
				if (!paid) {
					status = 4;
					msg = "unpaid: charging refused for " + product[0];
				} else {
					holding = buy(mine, pid, product, holding);
					msg = "purchased " + product[0];
					product(body, pid, product, holding);
				}
			} else if (holding == null) {
				status = service.equals("useItem") ? 10 : 9;
				msg = "not held " + pid;
			} else if (service.equals("productInfo")) {
				product(body, pid, product, holding);
			} else if (Integer.parseInt(holding[0]) == 0) {
				status = 10;
				msg = "none left " + pid;
			} else {
				holding[0] = String.valueOf(Integer.parseInt(holding[0]) - 1);
				body.append("<pid>").append(pid).append("</pid><productName>").append(product[0])
						.append("</productName><cnt>").append(holding[0]).append("</cnt>");
			}
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><service_name>" + service
				+ "</service_name><request_time>" + field(request, "request_time") + "</request_time><response_time>"
				+ now(Calendar.getInstance()) + "</response_time><result_code>" + (status == 0 ? 0 : 1)
				+ "</result_code><status>" + status + "</status><msg>" + msg + "</msg>" + body + "</response>";
	}

	private static String[] buy(Map<String, String[]> mine, String pid, String[] product, String[] holding) {
		Calendar end = Calendar.getInstance();
		String reg = now(end);
		int[] period = { Calendar.DATE, 1, Calendar.DATE, 7, Calendar.MONTH, 1 };
		int k = "IAK003 IAK004 IAK005".indexOf(product[2]);
		if (k >= 0 && product[2].length() == 6) {
			end.add(period[k / 7 * 2], period[k / 7 * 2 + 1]);
		} else {
			end.set(9999, Calendar.DECEMBER, 31, 23, 59, 59);
		}
		int count = holding == null ? 1 : Integer.parseInt(holding[0]) + 1;
		holding = new String[] { String.valueOf(count), reg, now(end) };
		mine.put(pid, holding);
		return holding;
	}

	private static void product(StringBuilder body, String pid, String[] p, String[] holding) {
		body.append("<product><pid>").append(pid).append("</pid><productName>").append(p[0])
				.append("</productName><productType>").append(p[1]).append("</productType><productKind>").append(p[2])
				.append("</productKind><price>").append(p[3]).append("</price>");
		if (p[4] != null) {
			body.append("<aid>").append(p[4]).append("</aid>");
		}
		if (holding != null) {
			body.append("<regDate>").append(holding[1]).append("</regDate><endDate>").append(holding[2])
					.append("</endDate>");
		}
		body.append("</product>");
	}

	private static String field(String xml, String tag) {
		Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
		return m.find() ? m.group(1).trim() : null;
	}

	private static String now(Calendar when) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(when.getTime());
	}

	/** Serves each connection to a loopback port (0: a new one) on a thread of its own; returns the port. */
	private static int listen(int port, Consumer<Socket> serve) {
		final ServerSocket server;
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Thread accept = new Thread(() -> {
			while (true) {
				try {
					final Socket socket = server.accept();
					Thread serving = new Thread(() -> serve.accept(socket));
					serving.setDaemon(true);
					serving.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		accept.setDaemon(true);
		accept.start();
		return server.getLocalPort();
	}

	/**
	 * The BP relay: a client sends an "IP" packet naming its application and BP server and is
	 * answered "성공"; each "DP" packet that follows is answered with the data it carried. Packets
	 * are a 12-byte header (type, ASCII length of the rest) and a body ending in 0x17.
	 */
	private static void relay(Socket socket) {
		Charset euckr = Charset.forName("EUC-KR");
		try {
			socket.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[] header = new byte[12];
			while (true) {
				in.readFully(header);
				byte[] body = new byte[Integer.parseInt(new String(header, 2, 10, StandardCharsets.US_ASCII).trim())];
				in.readFully(body);
				String type = new String(header, 0, 2, StandardCharsets.US_ASCII);
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				if (type.equals("IP")) {
					byte[] msg = "성공".getBytes(euckr);
					reply.write(0);
					reply.write(msg.length);
					reply.write(msg);
				} else {
					// Apart from the closing 0x17, which is written back below, the DP body is
					// returned to the client as it came. Nothing goes to the BP server the IP
					// packet named, unlike a relay, which would pass the data on to that server
					// and return its answer.
					reply.write(body, 0, body.length - 1);
				}
				reply.write(0x17);
				byte[] head = new byte[12];
				System.arraycopy(type.getBytes(StandardCharsets.US_ASCII), 0, head, 0, 2);
				byte[] length = String.valueOf(reply.size()).getBytes(StandardCharsets.US_ASCII);
				System.arraycopy(length, 0, head, 2, length.length);
				out.write(head);
				out.write(reply.toByteArray());
				out.flush();
			}
		} catch (Exception e) {
			try {
				socket.close();
			} catch (IOException ignored) {
				// closing anyway
			}
		}
	}

	/**
	 * The Wi-Fi gateway, one tunnel a connection. Packets the client sends are a 60-byte header,
	 * whose last 4 bytes give the body's length, and the body; answers are a 24-byte header, whose
	 * last 4 bytes give the body's length, and the body. A session packet (body: the 11-byte CTN and
	 * the key-init data) is answered with fresh key data of that size, a tunneling init packet
	 * (naming the service the tunnel leads to) with none; then the client sends the tunneled HTTP
	 * request itself, POST /if/<service>.app, encrypted (read through KSClient's decryption),
	 * answered as over HTTP with an HTTP response.
	 */
	private static void gateway(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] key = new byte[packet(in).length - 11];
			new Random().nextBytes(key);
			answer(out, key);
			packet(in);
			answer(out, new byte[0]);
			ByteArrayOutputStream sent = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			String request;
			Matcher head;
			do {
				int n = in.read(chunk);
				if (n < 0) {
					return;
				}
				sent.write(chunk, 0, n);
				request = new String(new KSClient(null).decrypt(sent.toByteArray()), StandardCharsets.ISO_8859_1);
				head = REQUEST_HEAD.matcher(request);
			} while (!head.find() || request.length() - head.end() < Integer.parseInt(head.group(2)));
			byte[] body = request.substring(head.end()).getBytes(StandardCharsets.ISO_8859_1);
			byte[] xml = answer(head.group(1), new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/xml; charset=utf-8\r\nContent-Length: "
					+ xml.length + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(xml);
		} catch (IOException e) {
			// the client went away
		}
	}

	private static byte[] packet(DataInputStream in) throws IOException {
		byte[] header = new byte[60];
		in.readFully(header);
		byte[] body = new byte[ByteBuffer.wrap(header).getInt(56)];
		in.readFully(body);
		return body;
	}

	private static void answer(OutputStream out, byte[] body) throws IOException {
		byte[] header = new byte[24];
		ByteBuffer.wrap(header).putInt(20, body.length);
		out.write(header);
		out.write(body);
	}
}
