/*
 * Holds a response body exactly as received. asJSONObject parses it again on every call and turns
 * a JSON parse failure into a ResponseException that carries the raw body.
 */
package com.telrifen.android.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回的内容（出错的接口返回也在这里，由调用者解析 error_code）
 */
public class Response {
	private final String body;

	Response(String body) {
		this.body = body;
	}

	public String asString() {
		return body;
	}

	public JSONObject asJSONObject() throws HttpException {
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new ResponseException(body, e);
		}
	}
}
