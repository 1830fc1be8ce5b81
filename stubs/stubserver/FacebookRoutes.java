/*
 * Stand-in for the game maker's image lookup that FbDialog's like page asks
 * (static.example/common/sns/getimg.php?img=NAME): not the real server. It answers the address of
 * the image of that name, made from the name it was given.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class FacebookRoutes {

	private FacebookRoutes() {
	}

	static void register() {
		StubServer.route("/common/sns/getimg.php", FacebookRoutes::getImg);
	}

	private static void getImg(HttpExchange exchange) throws IOException {
		String img = StubServer.params(exchange).get("img");
		String url = "http://static.example/common/sns/img/" + URLEncoder.encode(img == null ? "" : img, "UTF-8") + ".png";
		StubServer.reply(exchange, 200, "text/plain; charset=utf-8", url.getBytes(StandardCharsets.UTF_8));
	}
}
