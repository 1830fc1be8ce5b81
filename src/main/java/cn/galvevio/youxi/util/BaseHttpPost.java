/*
 * Sends a byte body as an HTTP POST and returns the reply body decoded as UTF-8 text. Each call
 * opens its own connection and disconnects it in the finally block. Any failure along the way is
 * printed and ends in null.
 */
package cn.galvevio.youxi.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseHttpPost {

	/** 以 body 为内容 POST，返回应答内容；失败时为 null */
	public static String post(String url, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// A null body is sent as zero bytes, so the fixed length below is never read from
			// null.
			byte[] bytes = body == null ? new byte[0] : body;
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// Status 400 and above is read from the error stream, so an error page still comes
			// back as text. If there is no such stream, the result is null.
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			try {
				return in == null ? null : new String(StreamUtils.toByte(in), "UTF-8");
			} finally {
				StreamUtils.close(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
