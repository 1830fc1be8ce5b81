/*
 * Helpers for building requests: reading manifest meta-data, turning parameters into key-sorted
 * strings for signing, and sending one GET or POST. Both encodeUrl overloads and encodeUrl3 sort a
 * copy of the pairs by name, so the caller's list keeps its order. openUrl builds a fresh client
 * for every call and shuts it down afterwards.
 */
package com.telrifen.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.galvevio.youxi.util.MetadataUtils;

import com.telrifen.android.http.HttpClient;
import com.telrifen.android.http.HttpException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WyxUtil {

	/**
	 * 读取 AndroidManifest 中的 meta-data；值以 "WYX_" 开头（使数字保持为字符串），返回去掉前缀的值
	 */
	public static String getApplicationMetaData(Context context, String key) {
		String value = MetadataUtils.getMetadata(context, key);
		// A value such as WYX_123 comes back as 123. Null values and values without the prefix
		// pass through unchanged.
		if (value != null && value.startsWith("WYX_")) {
			value = value.substring("WYX_".length());
		}
		return value;
	}

	/** 按 key 排序的 k=v&k=v（URL 编码），跳过值为 null 的参数 */
	public static String encodeUrl(Bundle parameters) {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				// Keys whose string value is null are dropped here, including entries that are not
				// strings, for which getString gives null. The list overload does not drop them.
				if (parameters.getString(key) != null) {
					params.add(new BasicNameValuePair(key, parameters.getString(key)));
				}
			}
		}
		return encodeUrl(params);
	}

	/** 签名用：按 key 排序的 k=v&k=v（URL 编码，null 值为空） */
	public static String encodeUrl(ArrayList<BasicNameValuePair> params) {
		return HttpClient.encode(sorted(params));
	}

	/** 支付签名用：按 key 排序的 k|v|k|v|secret */
	public static String encodeUrl3(ArrayList<BasicNameValuePair> params, String secret) {
		StringBuilder sb = new StringBuilder();
		for (BasicNameValuePair p : sorted(params)) {
			// Every pair, even the last, is followed by a bar. So a=1 and b=2 with secret s give
			// a|1|b|2|s, and a null value becomes empty.
			sb.append(p.getName()).append('|').append(p.getValue() == null ? "" : p.getValue()).append('|');
		}
		return sb.append(secret).toString();
	}

	private static List<BasicNameValuePair> sorted(ArrayList<BasicNameValuePair> params) {
		// Sorting a copy leaves the caller's list as it was. Names compare in String order, so
		// uppercase sorts before lowercase; because the sort is stable, duplicate names keep their
		// input order.
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>(params);
		Collections.sort(list, new Comparator<BasicNameValuePair>() {
			@Override
			public int compare(BasicNameValuePair a, BasicNameValuePair b) {
				return a.getName().compareTo(b.getName());
			}
		});
		return list;
	}

	/** 秒 */
	public static long getTimestamp() {
		// Unix time in whole seconds, with the milliseconds truncated.
		return System.currentTimeMillis() / 1000;
	}

	/** GET 或 POST 请求，返回内容 */
	public static String openUrl(String url, String method, Bundle params) throws HttpException {
		ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		// Unlike encodeUrl, pairs with null values are kept here. A null Bundle throws before any
		// client is built.
		for (String key : params.keySet()) {
			list.add(new BasicNameValuePair(key, params.getString(key)));
		}
		HttpClient client = new HttpClient();
		try {
			// Any method other than exactly "POST" is sent as GET.
			return "POST".equals(method) ? client.post(url, list).asString() : client.get(url, list).asString();
		} finally {
			// This runs even when the request throws, so each call's connection manager is always
			// shut down.
			client.getThreadSafeClientConnManager().shutdown();
		}
	}

	public static SharedPreferences getSharedPreferencesByFileName(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
}
