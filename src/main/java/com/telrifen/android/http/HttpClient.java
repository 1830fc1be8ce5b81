package com.telrifen.android.http;

import cn.galvevio.youxi.util.StreamUtils;

import com.telrifen.android.sdk.WyxConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

/**
 * SDK 的 HTTP 请求：GET 参数放在 URL 上，POST 以表单提交。接口返回的错误内容照样返回，
 * 只有连接失败时抛出 HttpException。每次请求后调用者关闭连接管理器。
 * 系统属性 wyx.https.plain 为 true 时 https 地址改用 http（指向本机的替身服务器）。
 */
public class HttpClient {
	private final ThreadSafeClientConnManager connManager;

	public HttpClient() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		connManager = new ThreadSafeClientConnManager(new BasicHttpParams(), registry);
	}

	public ClientConnectionManager getConnectionManager() {
		return connManager;
	}

	public ThreadSafeClientConnManager getThreadSafeClientConnManager() {
		return connManager;
	}

	public Response get(String url, List<? extends NameValuePair> params) throws HttpException {
		String query = encode(params);
		if (query.length() > 0) {
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		return request("GET", url, null);
	}

	public Response post(String url, List<? extends NameValuePair> params) throws HttpException {
		return request("POST", url, encode(params));
	}

	/** extra（签名）放在 URL 上，params 放在表单里 */
	public Response post(String url, List<? extends NameValuePair> params,
			List<? extends NameValuePair> extra) throws HttpException {
		return post(url + (url.indexOf('?') < 0 ? "?" : "&") + encode(extra), params);
	}

	/** k=v&k=v，UTF-8 编码，值为 null 时为空 */
	public static String encode(List<? extends NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (NameValuePair p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
				if (p.getValue() != null) {
					sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** The address to load: with wyx.https.plain set, an https address as plain http. */
	public static String plainForStandIn(String url) {
		if (url.startsWith("https:") && Boolean.getBoolean("wyx.https.plain")) {
			return "http:" + url.substring("https:".length());
		}
		return url;
	}

	private Response request(String method, String url, String body) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(plainForStandIn(url)).openConnection();
			conn.setConnectTimeout(WyxConfig.HTTP_REQUEST_TIMEOUT);
			conn.setReadTimeout(WyxConfig.HTTP_REQUEST_TIMEOUT);
			conn.setRequestMethod(method);
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			int status = conn.getResponseCode();
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			try {
				return new Response(in == null ? "" : new String(StreamUtils.toByte(in), "UTF-8"));
			} finally {
				StreamUtils.close(in);
			}
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
