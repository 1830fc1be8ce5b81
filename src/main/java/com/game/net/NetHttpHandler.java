/*
 * Sends the stored parameters as a UTF-8 form POST over HttpURLConnection on the handler's thread.
 * It reads the status and the body (from the error stream for codes 400 and above), then calls the
 * listener once. When the listener throws a RuntimeException it is called a second time with -1. A
 * system property can make an https address go out as plain http.
 */
package com.game.net;

import android.content.Context;

import com.game.utils.GameAuxiliaryUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the parameters as a form POST (UTF-8) through HttpURLConnection. With the system property
 * game.https.plain set to true an https address is sent as plain http (to the stand-in server on
 * this machine).
 */
public class NetHttpHandler extends HttpHandler {

	public NetHttpHandler(Context context) {
	}

	/**
	 * Opens a connection that sends a body, with the community's timeouts. With game.https.plain set
	 * an https address is sent as plain http.
	 */
	public static HttpURLConnection open(String url, String method) throws IOException {
		// Boolean.getBoolean is true only when the property's text is "true", in any case; then
		// the "https:" prefix becomes "http:" and the rest of the address is kept.
		if (url.startsWith("https:") && Boolean.getBoolean("game.https.plain")) {
			url = "http:" + url.substring("https:".length());
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Gives up after 15 seconds while connecting and 30 seconds while waiting for data.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		return conn;
	}

	@Override
	protected void request() {
		// These defaults reach the listener when the connection fails before any answer. If the
		// failure comes while the body is read, the status is already set and the body stays null.
		int status = -1;
		String message = null;
		byte[] body = null;
		HttpURLConnection conn = null;
		try {
			conn = open(url, requestType.name());
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(formBody().getBytes("UTF-8"));
			out.close();
			status = conn.getResponseCode();
			message = conn.getResponseMessage();
			// The error stream may be null, in which case the body stays null.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				body = GameAuxiliaryUtils.input2byte(in);
				in.close();
			}
		} catch (IOException e) {
			// A failure is only logged; the listener is still called below.
			GameAuxiliaryUtils.log("NetHttpHandler: " + url + " " + e);
		} finally {
			if (conn != null) {
				// Disconnects on every path, success or failure.
				conn.disconnect();
			}
		}
		// With no listener the answer is dropped. A RuntimeException from the second listener call
		// is not caught and ends the thread.
		if (listener != null) {
			try {
				listener.onResponse(status, message, body);
			} catch (RuntimeException e) {
				// an answer the listener cannot read (not JSON, no result) is a failed request
				listener.onResponse(-1, message, null);
			}
		}
	}

	/**
	 * Joins the URL-encoded name=value pairs with '&'. A null value leaves an empty value, so
	 * ("a","x y") and ("b",null) give a=x+y&b=.
	 */
	private String formBody() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : params) {
			if (sb.length() != 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=');
			if (p[1] != null) {
				sb.append(URLEncoder.encode(p[1], "UTF-8"));
			}
		}
		return sb.toString();
	}
}
