/*
 * Stand-in for 360's avatar image host (u1.qhimg.com, the image MainActivity fetches), not the real
 * host. No one uploads avatars here, so every avatar is the default one: a plain solid PNG of the
 * size the path names (e.g. /qhimg/quc/100_100/...), 48x48 when it names none.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class AvatarRoutes {

	private static final Pattern SIZE = Pattern.compile("/(\\d+)_(\\d+)/");

	private AvatarRoutes() {
	}

	static void register() {
		StubServer.route("u1.qhimg.com", "/qhimg/", exchange -> {
			Matcher size = SIZE.matcher(exchange.getRequestURI().getPath());
			boolean sized = size.find();
			int w = sized ? Math.min(Integer.parseInt(size.group(1)), 512) : 48;
			int h = sized ? Math.min(Integer.parseInt(size.group(2)), 512) : 48;
			BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0x3F, 0x7F, 0xBF));
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			StubServer.reply(exchange, 200, "image/png", png.toByteArray());
		});
	}
}
