/*
 * Stand-in for the store billing modules' log server (where the olleh market module sends its
 * purchase logs), not the real server. A log with a purchase state is kept in memory and answered
 * "logged" (result 2); a request without one asks for a verification, which this server cannot do
 * and answers with its result (1, not verified); a body that is no JSON is an error (result 0).
 */
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class BillingLogRoutes {

	private static final List<String> logs = new ArrayList<String>();

	private BillingLogRoutes() {
	}

	static void register() {
		for (String path : new String[] { "/kt5", "/kt6" }) {
			StubServer.route("log.ollehmarket.invalid", path, exchange -> {
				String body = new String(StubServer.body(exchange), StandardCharsets.UTF_8);
				JSONObject answer = new JSONObject();
				try {
					JSONObject log = new JSONObject(body);
					if (log.has("state")) {
						synchronized (logs) {
							logs.add(body);
						}
						answer.put("result", 2);
					} else {
						answer.put("result", 1).put("verified", false);
					}
				} catch (JSONException e) {
					try {
						answer.put("result", 0).put("errormsg", e.getMessage());
					} catch (JSONException never) {
						throw new IllegalStateException(never);
					}
				}
				StubServer.reply(exchange, answer.toString());
			});
		}
	}

	/** The logs received so far. */
	public static List<String> logs() {
		synchronized (logs) {
			return new ArrayList<String>(logs);
		}
	}
}
