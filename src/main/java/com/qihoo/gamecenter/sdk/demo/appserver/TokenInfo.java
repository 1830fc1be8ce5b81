package com.qihoo.gamecenter.sdk.demo.appserver;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The 360 OAuth token reply. */
public class TokenInfo {

	private String mAccessToken;

	/**
	 * Returns null for empty text or text that is not a JSON object. An error reply (no
	 * access_token) gives a TokenInfo whose token is empty.
	 */
	public static TokenInfo parseJson(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonString);
			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.mAccessToken = json.optString("access_token");
			return tokenInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
