/*
 * Extends the statistics WyxUtil with text fitting, bundle-to-string encoding and two small
 * preference stores. controlTextWidth and encodeUrl2 are pure helpers. The has-message flag and
 * the recommend JSON each live in their own preference file, reached through the inherited
 * getSharedPreferencesByFileName, and each save rewrites that file whole.
 */
package com.telrifen.android.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WyxUtil extends com.telrifen.android.statistics.WyxUtil {
	private static final String CUSTOM_SERVER_CONFIG = "custom_server_config";
	private static final String CUSTOM_SERVIER_IS_HAS_MESSAGE = "is_has_message";

	/**
	 * 
	 * 处理内容长度控制的方法
	 * 
	 * @param finalText
	 *            要处理的内容
	 * @param maxWidth
	 *            最大宽度
	 * @param suffex
	 *            是否需要使用结尾符...
	 * @return 处理后的屏显内容
	 */
	public static String controlTextWidth(Paint paint, String finalText,
			int maxWidth, boolean suffex) {
		if (finalText == null)
			return "";
		String suffexString = suffex ? "..." : "";
		float textWidth = paint.measureText(finalText);
		if (textWidth > maxWidth) {
			// Cuts one character per pass from the end and re-adds the suffix, stopping as soon as
			// the measured width fits. Each pass takes substring(0, i) of the previous result,
			// which drops the suffix added before. If nothing fits, the result is the first
			// character plus the suffix.
			for (int i = finalText.length(); i > 0; i--) {
				finalText = finalText.substring(0, i) + suffexString;
				if (paint.measureText(finalText) <= maxWidth) {
					break;
				}
			}
		}
		return finalText;
	}

	public static String encodeUrl2(Bundle bundle, String split) {
		if (null == bundle) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		List<String> keys = new ArrayList<String>();
		for (String key : bundle.keySet()) {
			keys.add(key);
		}

		// 对 keys 排序
		Collections.sort(keys);

		boolean first = true;

		// Keys are joined in sorted order as key|value pairs separated by |, and |split is
		// appended at the end. For example, {b=2, a=1} with split s gives a|1|b|2|s. A key whose
		// string value is null adds only its separator, and an empty bundle yields |s.
		for (String key : keys) {
			if (first) {
				first = false;
			} else {
				sb.append("|");
			}
			if (bundle.getString(key) != null) {
				sb.append(key + "|" + bundle.getString(key));
			}
		}

		sb.append("|" + split);

		return sb.toString();
	}

	public static boolean getIsHasMessage(Context context) {
		SharedPreferences customServer = getSharedPreferencesByFileName(
				context, CUSTOM_SERVER_CONFIG);

		return customServer.getBoolean(CUSTOM_SERVIER_IS_HAS_MESSAGE, false);
	}

	public static void saveIsHasMessage(Context context, boolean flag) {
		SharedPreferences customServer = getSharedPreferencesByFileName(
				context, CUSTOM_SERVER_CONFIG);

		SharedPreferences.Editor edit = customServer.edit();
		// clear() empties the whole custom_server_config file, so after saving, this flag is its
		// only entry.
		edit.clear();
		edit.putBoolean(CUSTOM_SERVIER_IS_HAS_MESSAGE, flag);
		edit.commit();
	}

	private static final String RECOMMAND_JSON = "wyx_recommend_json";

	public static void saveRecommandJson(Context context, String recommandJson) {
		SharedPreferences customServer = getSharedPreferencesByFileName(
				context, RECOMMAND_JSON);

		SharedPreferences.Editor edit = customServer.edit();
		// Clearing first leaves the JSON as the file's only entry, stored under the same name as
		// the file itself.
		edit.clear();
		edit.putString(RECOMMAND_JSON, recommandJson);
		edit.commit();

	}

	public static String getRecommandJson(Context context) {
		SharedPreferences customServer = getSharedPreferencesByFileName(
				context, RECOMMAND_JSON);

		// Returns an empty string when nothing has been saved yet.
		return customServer.getString(RECOMMAND_JSON, "");
	}

}
