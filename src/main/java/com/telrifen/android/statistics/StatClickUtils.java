/*
 * Builds, compresses and uploads the event log files that StatClickAgent writes. addDeviceLog
 * appends a device description line when one is not present yet. post deflates the file through
 * getGzipBytes, encodes the bytes with DesUtils and sends them to the URL from getLogUrl. It
 * deletes both the source and the compressed file only when the JSON reply has success set to
 * true. The compressed copy sits beside the source at the path from getGzipPath, so both helpers
 * must get the same directory and file name.
 */
package com.telrifen.android.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import cn.galvevio.youxi.util.BaseHttpPost;
import cn.galvevio.youxi.util.DesUtils;
import cn.galvevio.youxi.util.FileUtils;
import cn.galvevio.youxi.util.JSONUtils;
import cn.galvevio.youxi.util.MetadataUtils;
import cn.galvevio.youxi.util.PhoneUtils;
import cn.galvevio.youxi.util.StreamUtils;
import cn.galvevio.youxi.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.zip.DeflaterOutputStream;

public class StatClickUtils {
	private static final String TAG = "StatClickUtils";

	/**
	 * 记录设备信息日志: type, imei, phoneNumber, manufacturer, model, version,
	 * versionCode, versionName, channel, package, currentTime
	 */
	public static void addDeviceLog(Context context, String path, String fileName) {
		String logPath = StatClickAgent.getLogPath(context);
		File logFile = new File(logPath);
		// The device line is written when the log directory does not exist or when the target
		// file's text lacks the word device.
		if (logFile == null || !logFile.exists()
				|| !FileUtils.readString(context, path, fileName).contains("device")) {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("type", "device");
			params.put("imei", PhoneUtils.getIMEI(context));
			params.put("phoneNumber", PhoneUtils.getMobileNumber(context));
			params.put("manufacturer", android.os.Build.MANUFACTURER);
			params.put("model", android.os.Build.MODEL);
			params.put("version", android.os.Build.VERSION.RELEASE);
			String channel = "";
			try {
				channel = MetadataUtils
						.getMetadata(context, "WYX_CHANNEL");
				// The channel metadata value is expected to start with WYX_ and is stored without
				// that prefix. Any failure here, such as missing metadata, leaves the channel
				// empty.
				channel = channel.substring("WYX_".length());
			} catch (Exception e) {
				e.printStackTrace();
			}
			PackageInfo packageInfo = PhoneUtils.getPackageInfo(context);
			params.put("versionCode", String.valueOf(packageInfo.versionCode));
			String versionName = packageInfo.versionName;
			params.put("versionName", versionName);
			params.put("channel", channel);
			String packeageName = context.getPackageName();
			params.put("package", packeageName);
			params.put("currentTime", getCurrentTime());

			StatClickAgent.onEvent(context, params, path, fileName);
		}
	}

	public static String getCurrentTime() {
		Date d = Calendar.getInstance().getTime();
		// A new formatter is made on each call and gives local time as year-month-day
		// hour:minute:second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(d);
	}

	/**
	 * @param encrypt
	 *            是否采用加密
	 */
	public static String getErrorUrl(int encrypt) {
		StringBuffer url = new StringBuffer();
		// The encrypt argument is written into the query string exactly as given.
		url.append("http://i.game.weibo.cn/appsvc/appsvc.php")
				.append("?cmd=elog&encrypt=")
				.append(encrypt);
		return url.toString();
	}

	public static byte[] getGzipBytes(Context context, String path,
			String fileName) {
		byte[] result = null;
		String gzipPath = getGzipPath(path, fileName);
		FileInputStream fileInputStream = null;
		try {
			BufferedReader br = null;
			BufferedOutputStream bdos = null;
			try {
				String sourcePath = path + fileName;
				br = new BufferedReader(new InputStreamReader(
						new FileInputStream(sourcePath),
						"UTF-8"));
				// The deflater stream writes a compressed copy next to the source file, with .gz
				// added to its name.
				bdos = new BufferedOutputStream(new DeflaterOutputStream(
						new FileOutputStream(gzipPath)));

				int b;
				// Each character read through the UTF-8 reader is re-encoded to UTF-8 bytes one at
				// a time.
				while ((b = br.read()) != -1) {
					char c = (char) b;
					bdos.write(String.valueOf(c).getBytes(
							"UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// A failure while reading or compressing returns null, which post treats as
				// nothing to send.
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				// Both streams are closed before the compressed file is read back, so the deflater
				// has written its final block.
				StreamUtils.close(br);
				StreamUtils.close(bdos);
			}

			File gzipFile = new File(gzipPath);
			fileInputStream = new FileInputStream(gzipFile);
			// The whole compressed file is loaded into memory, and an error while reading it
			// leaves result null.
			result = StreamUtils.toByte(fileInputStream);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.close(fileInputStream);
		}
		return result;
	}

	public static String getGzipPath(String path, String fileName) {
		StringBuffer filePath = new StringBuffer();
		// For example, a path ending in a separator plus the name login gives that path followed
		// by login.gz.
		filePath.append(path).append(fileName)
				.append(".gz");
		return filePath.toString();
	}

	/**
	 * @param encrypt
	 *            是否采用加密
	 */
	public static String getLogUrl(Context context, int encrypt) {
		StringBuffer url = new StringBuffer();
		url.append("http://i.game.weibo.cn/appsvc/appsvc.php")
				.append("?cmd=actionlog").append("&encrypt=")
				.append(encrypt).append("&dev=").append((PhoneUtils.getIMEI(context)));
		return url.toString();
	}

	public static boolean post(Context context, String uri, String path,
			String fileName) {
		boolean result = false;
		byte[] gzipBytes = StatClickUtils
				.getGzipBytes(context, path, fileName);
		// No request is made when the file could not be compressed.
		if (gzipBytes == null) {
			return false;
		}

		byte[] encodeBytes = null;
		try {
			// The compressed bytes are encoded with DesUtils under a fixed key before sending.
			encodeBytes = DesUtils.encode("XXXXXXXX", gzipBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String log = BaseHttpPost.post(uri, encodeBytes);
		// A blank reply counts as failure and keeps both files for a later upload.
		if (!StringUtils.isBlank(log)) {
			boolean success = JSONUtils.getBoolean(
					JSONUtils.parse2JSONObject(log), "success");

			if (success) {
				// The log and its compressed copy are removed only after the server confirms. A
				// failed upload keeps the accumulated lines, so the next upload resends them
				// together with anything new.
				FileUtils.deleteFiles(path + fileName);
				FileUtils.deleteFiles(getGzipPath(path, fileName));
				result = true;
			} else {
				// The reply is logged through android.util.Log directly, so the WyxLog switch does
				// not silence it.
				Log.e(TAG, log);
			}
		}
		return result;
	}
}
