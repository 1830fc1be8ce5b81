/*
 * Wraps org.json reads so that callers never handle exceptions. Parsing failures give null, and
 * reads from a null object give an empty string or false.
 */
package cn.galvevio.youxi.util;

import org.json.JSONException;
import org.json.JSONObject;

/** 不抛异常的 JSON 读取：解析失败或对象为 null 时给空值 */
public class JSONUtils {

	public static JSONObject parse2JSONObject(String json) {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	public static String getString(JSONObject jsonObject, String key) {
		// optString gives an empty string for a missing key.
		return jsonObject == null ? "" : jsonObject.optString(key);
	}

	public static boolean getBoolean(JSONObject jsonObject, String key) {
		// A missing key also gives false.
		return jsonObject != null && jsonObject.optBoolean(key);
	}
}
