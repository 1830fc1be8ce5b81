/*
 * Writes pipe-separated event lines to files in the app's internal files directory and uploads
 * them through StatClickUtils. Each line holds only the map's values, in insertion order. The
 * login and register flows first add a device record if one is needed, then their own event, then
 * post the whole file, which StatClickUtils deletes only when the server reports success. Login
 * runs on the caller's thread and returns the upload result. Register runs on a new thread, and
 * only when the network is available.
 */
package com.telrifen.android.statistics;

import android.content.Context;

import cn.galvevio.youxi.util.Base64;
import cn.galvevio.youxi.util.DateUtils;
import cn.galvevio.youxi.util.FileUtils;
import cn.galvevio.youxi.util.NetWorkHelper;
import cn.galvevio.youxi.util.StringUtils;

import com.telrifen.android.sdk.Wyx;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class StatClickAgent {
	/**
	 * The general and error log files are named by the Base64 form of these words rather than by
	 * the words themselves.
	 */
	public static final String LOG_NAME = encodeFileName("log");
	public static final String ERROR_NAME = encodeFileName("error");

	public static String encodeFileName(String originName) {
		// Base64 编码原始字符串
		byte[] bytes = originName.getBytes();
		return Base64.encode(bytes, 0, originName.length());
	}

	public static String getLogPath(Context context) {
		StringBuffer sb = new StringBuffer();
		// The path ends with a separator so callers can append a file name directly, as
		// getGzipPath and post do.
		sb.append(context.getFilesDir()).append(File.separator);
		return sb.toString();
	}

	/**
	 * 错误日志记录
	 */
	public static void onError(Context context,
			LinkedHashMap<String, String> params, String errMsg) {
		// The error file gets the parameter line first and then the raw message appended after it.
		onEvent(context, params, getLogPath(context), ERROR_NAME);
		FileUtils.appendFile(errMsg, getLogPath(context), ERROR_NAME);

	}

	public static void onEvent(Context context,
			LinkedHashMap<String, String> params) {
		onEvent(context, params, getLogPath(context), LOG_NAME);
	}

	public static void onEvent(Context context,
			LinkedHashMap<String, String> params, String path, String fileName) {
		StringBuffer paramsLog = new StringBuffer();
		// Keys are not written. With {type=x, uid=7} the line becomes x|7 followed by CRLF once
		// StringUtils.trimTail removes the final separator, so column order depends on the order
		// entries were put in.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			paramsLog.append(entry.getValue()).append("|");
		}

		StringUtils.trimTail(paramsLog, '|');
		paramsLog.append("\r\n");

		FileUtils.appendFile(paramsLog.toString(), path, fileName);
	}

	public static boolean onLoginSuccess(Context context) {
		final Context appContext = context;
		String destFilePath = getLogPath(appContext);
		StatClickUtils.addDeviceLog(appContext, destFilePath, "login");

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("type", "loginsuccess");
		params.put("currentTime", StatClickUtils.getCurrentTime());
		params.put("uid", Wyx.getInstance().getUserId());
		// The device record, when needed, and then the login event both go into the file named
		// login, which is uploaded as a whole.
		onEvent(appContext, params, destFilePath, "login");

		String log = StatClickUtils.getLogUrl(appContext, 1);
		// Blocks on the network call on the calling thread. It returns false when compression, the
		// request or the server's success flag fails, and the file is then kept for a later
		// attempt.
		return StatClickUtils.post(context, log, destFilePath,
				"login");
	}

	public static void onRegister(Context context) {
		if (NetWorkHelper.isNetAvailable(context)) {
			final Context appContext = context;
			// The work runs off the caller's thread, and its upload result is discarded.
			new Thread(new Runnable() {

				@Override
				public void run() {
					String destFilePath = getLogPath(appContext);
					StatClickUtils.addDeviceLog(appContext, destFilePath,
							"register");

					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("type", "enter");
					params.put("currentTime", DateUtils.getCurrentTime());
					params.put("uid", Wyx.getInstance().getUserId());
					onEvent(appContext, params, destFilePath, "register");

					String log = StatClickUtils.getLogUrl(appContext, 1);
					StatClickUtils.post(appContext, log,
							destFilePath, "register");
				}
			}).start();
		}
	}
}
