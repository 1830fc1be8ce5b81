package com.qihoo.gamecenter.sdk.demo.appserver;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The 360 user (user/me.json reply). */
public class QihooUserInfo {

	private String mId;
	private String mName;

	/**
	 * Returns null for empty text or text that is not a JSON object. An error reply (no id) gives
	 * a user that is not valid.
	 */
	public static QihooUserInfo parseJson(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(jsonString);
			QihooUserInfo userInfo = new QihooUserInfo();
			userInfo.mId = json.optString("id");
			userInfo.mName = json.optString("name");
			return userInfo;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A user is valid when 360 gave it an id. */
	public boolean isValid() {
		return !TextUtils.isEmpty(mId);
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
