/*
 * Static helpers shared across the app: building request URLs for the game service, appending the
 * fcode channel value and access token to game links, formatting game size and rank for display,
 * and small UI and package checks. requestUrl and postUrl send to one fixed endpoint through
 * HttpClientUtils. The GET variants first serialize the Bundle with encodeUrl and then pass the
 * result through addFCode4GameUrl.
 */
package cn.galvevio.youxi.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.NameValuePair;

public class CommonUtils {
	public static final String SING_SINGLE_FALG = "_sinas";

	/*
	 * ? or &
	 */
	public static String addFCode4GameUrl(Context context, String sourceUrl) {
		if (!StringUtils.isBlank(sourceUrl)) {
			// The separator is chosen by whether a query string already exists. Only the metadata
			// value from its second character on is appended, so a value "x123" gives "fcode=123".
			String fcode = MetadataUtils.getMetadata(context, "FCODE_KEY");
			if (!StringUtils.isBlank(fcode)) {
				StringBuffer sb = new StringBuffer();
				if (sourceUrl.contains("?")) {
					sb.append(sourceUrl).append("&fcode=")
							.append(fcode.substring(1));
				} else {
					sb.append(sourceUrl).append("?fcode=")
							.append(fcode.substring(1));
				}
				sourceUrl = sb.toString();
			}
		}
		return sourceUrl;
	}

	public static boolean contains(ArrayList<Integer> al, int key) {
		if (al != null) {
			for (int i = 0; i < al.size(); i++) {
				// Each Integer is unboxed for the comparison, so equal values match even when they
				// are different objects.
				if (key == al.get(i)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public static String encodeUrl(Bundle parameters) {
		if (parameters == null) {
			return "";
		}
		ArrayList<String> kList = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String key : parameters.keySet()) {
			kList.add(key);
		}
		// Keys are sorted, so the same parameters give the same string whatever order they were
		// put into the Bundle.
		Collections.sort(kList);

		for (String key : kList) {
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			if (parameters.getString(key) != null) {
				sb.append(URLEncoder.encode(key) + "="
						+ URLEncoder.encode(parameters.getString(key)));
			}
		}
		return sb.toString();
	}

	public static String getAppName(Activity activity) {
		PackageManager pm = activity.getApplicationContext()
				.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm
					.getApplicationInfo(activity.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// Falls back to "(unknown)" when the package lookup fails.
		return (String) (ai != null ? pm
				.getApplicationLabel(ai)
				: "(unknown)");
	}

	public static String getFormatSize(String gameSize) {
		// Keeps one digit after the last dot: "12.345" has its dot at index 2, and substring(0, 4)
		// gives "12.3". Strings without a dot are returned unchanged.
		int index = gameSize.lastIndexOf('.');
		if (gameSize.contains(".")) {
			gameSize = gameSize.substring(0, index + 2);
		}
		return gameSize;
	}

	/**
	 * Maps levels 0 to 10 onto ranks 1 to 5 in pairs (0–2→1, 3–4→2, 5–6→3, 7–8→4, 9–10→5). Blank,
	 * unparsable or out-of-range input all give 1, so "7" gives 4 and "abc" gives 1.
	 */
	public static int getGameRank(String rt) {
		if (StringUtils.isBlank(rt)) {
			rt = "0";
		}
		int level = 0;
		try {
			level = Integer.parseInt(rt);
		} catch (Exception e) {
		}

		int ranktRet = 0;
		switch (level) {
		case 0:
			ranktRet = 1;
			break;
		case 1:
			ranktRet = 1;
			break;
		case 2:
			ranktRet = 1;
			break;
		case 3:
			ranktRet = 2;
			break;
		case 4:
			ranktRet = 2;
			break;
		case 5:
			ranktRet = 3;
			break;
		case 6:
			ranktRet = 3;
			break;
		case 7:
			ranktRet = 4;
			break;
		case 8:
			ranktRet = 4;
			break;
		case 9:
			ranktRet = 5;
			break;
		case 10:
			ranktRet = 5;
			break;
		default:
			ranktRet = 1;
			break;
		}
		return ranktRet;
	}

	public static String getGameSizeText(String type, String size) {
		// Type "1" always shows the web-game label, whatever the size.
		if (type.equals("1")) { // web游戏不显示
			return "网页游戏";
		}
		// A blank or "0" size shows the unknown-size label; otherwise "12.345" becomes "12.3M".
		return StringUtils.isBlank(size) || "0".equals(size) ? "未知大小"
				: CommonUtils.getFormatSize(size) + "M";
	}

	/**
	 * get the array key index
	 */
	public static int getIndex(int[] array, int key) {
		// Returns 0 both for a match at position 0 and when the key is absent or the array is null
		// or empty, so callers cannot tell these cases apart.
		int index = 0;
		if (array != null && array.length != 0) {
			for (int i = 0; i < array.length; i++) {
				if (key == array[i]) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public static String getWebGameUrl(Context context, String sourceUrl) {
		SharedPreferences userSession = context.getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		// The token comes from the userInfo preferences and is appended only when it is non-blank.
		String token = userSession.getString("access_token", "");
		if (!StringUtils.isBlank(token)) {
			if (sourceUrl.contains("?")) {
				sourceUrl += "&token=" + token;
			} else {
				sourceUrl += "?token=" + token;
			}
		}
		return sourceUrl;
	}

	public static boolean isSDKMode(Context context) {
		// True whenever the running package is not the main app's own package.
		return !"cn.galvevio.youxi".equals(context.getPackageName());
	}

	public static boolean isStandAlone(Context context) {
		return isSDKMode(context)
				&& context.getPackageName().contains(SING_SINGLE_FALG);
	}

	public static void openSetting(Activity context) {
		Intent intent = null;
		// Above API level 10 the generic settings action is used; older devices open the settings
		// activity by explicit component.
		if (Build.VERSION.SDK_INT > 10) {
			intent = new Intent(
					android.provider.Settings.ACTION_SETTINGS);
		} else {
			intent = new Intent();
			ComponentName comp = new ComponentName("com.android.settings",
					"com.android.settings.Settings");
			intent.setComponent(comp);
			intent.setAction("android.intent.action.VIEW");
		}
		context.startActivity(intent);
	}

	public static String postUrl(Context context,
			HashMap<String, String> headers,
			ArrayList<NameValuePair> postParams) {
		String requestUrl = "http://api.game.example/appsvc/appsvc.php";
		return HttpClientUtils.post(context, headers, requestUrl, postParams);
	}

	public static HashMap<String, String> requestUrl(Context context,
			String method, Bundle params) {
		String requestUrl = "http://api.game.example/appsvc/appsvc.php";
		// With a "?" already present, addFCode4GameUrl then joins fcode with "&".
		requestUrl = requestUrl + "?" + encodeUrl(params);
		// 加渠道号(fcode)
		requestUrl = addFCode4GameUrl(context, requestUrl);
		return HttpClientUtils.request(context, method, requestUrl);
	}

	public static HashMap<String, String> requestUrl(Context context,
			String method, String last, Bundle params) {
		String requestUrl = "http://api.game.example/appsvc/appsvc.php";
		requestUrl = requestUrl + "?" + encodeUrl(params);
		// 加渠道号(fcode)
		requestUrl = addFCode4GameUrl(context, requestUrl);
		// Same as the overload above, but also passes last through to HttpClientUtils.
		return HttpClientUtils
				.request(context, method, last, requestUrl);
	}

	/**
	 * 如果有<{}>则去除
	 */
	public static void setGameDescription(TextView tv, String str) {

		if (StringUtils.isBlank(str)) {
			// INVISIBLE keeps the view's layout space, so the surrounding layout does not shift.
			tv.setVisibility(View.INVISIBLE);

		} else {
			// Strips the literal "<{hot}>" and "<{new}>" markers; the braces are escaped because
			// replaceAll takes a regex.
			str = str.replaceAll("<\\{hot\\}>", "");
			str = str.replaceAll("<\\{new\\}>", "");
			tv.setText(str);
			tv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 去除换行符
	 */
	public static void setGameDescription2(TextView tv, String str) {
		if (StringUtils.isBlank(str)) {
			tv.setVisibility(View.INVISIBLE);
		} else {
			// "\r\n" is removed before "\n" so both characters of a Windows line break go; a lone
			// "\r" is left in place.
			str = str.replaceAll("\r\n", "");
			str = str.replaceAll("\n", "");
			tv.setText(str);
			tv.setVisibility(View.VISIBLE);
		}
	}

}
