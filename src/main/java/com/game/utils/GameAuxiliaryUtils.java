/*
 * Static helpers for an Android game SDK: device and network queries, manifest meta-data lookups,
 * URL normalisation, MD5 hex hashing, and copying files or downloaded images into fixed
 * directories on external storage. login ties several of these together. When the device
 * identifiers are empty it first fills the shared GameConfigs fields through init. It then posts
 * those fields, plus any account fields, through NetHttpHandler, and on a success reply stores the
 * user through GameUserManager before messaging the caller's Handler. The store methods share one
 * pattern: name the file by md5 of the URL's file name, create parent directories, write the
 * bytes, close the input stream themselves, and return false on any exception or OutOfMemoryError.
 */
package com.game.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.bean.GameUser;
import com.google.gson.Gson;
import com.game.net.HttpHandler.CacheType;
import com.game.net.HttpHandler.HttpHandlerListener;
import com.game.net.HttpHandler.HttpRequestType;
import com.game.net.NetHttpHandler;
import com.game.utils.GameDialogUtil.DialogOnClickListener;
import com.game.view.onRefreshViewListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 辅助操作支持的类
 * 
 */
public class GameAuxiliaryUtils {

	/**
	 * Bitmap对象转换为二进制字节数组
	 * 
	 * @param bm
	 * @return
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		// The whole image is PNG-encoded into memory and returned as one array; PNG is lossless,
		// so the quality argument 100 has no effect on the output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean checkNetState(Context context) {
		// Wi-Fi counts as available as soon as the radio is enabled, even if it is not joined to
		// any network; the active network is consulted only when Wi-Fi is off.
		boolean isOpenWifi = ((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE)).getWifiState() == WifiManager.WIFI_STATE_ENABLED;

		if (isOpenWifi) {
			return true;
		} else {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so null is treated as
			// offline.
			if (networkInfo != null && networkInfo.isAvailable()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * dip转化成px
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest instead of truncating, e.g. 3 dip at
		// density 1.5 gives 4.5 + 0.5 = 5.0, so 5 rather than 4.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 使用浏览器下载
	 * 
	 * @param context
	 * @param url
	 */
	public static void download(Context context, String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// NEW_TASK lets this start an activity from a non-Activity context, which otherwise
		// throws.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 获得渠道ID(Meta-data)
	 * 
	 * @param context
	 * @return
	 */
	public static String getChannelID(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			String channelID = metaData.getString("GAME_CHANNEL_ID");
			// Only NameNotFoundException is caught; an absent or empty GAME_CHANNEL_ID value falls
			// through to the empty-string return.
			if (!TextUtils.isEmpty(channelID)) {
				return channelID;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Callers always get a string, never null, when the lookup does not throw.
		return "";
	}

	/**
	 * 获得游戏ID(Meta-data)
	 * 
	 * @param context
	 * @return
	 */
	public static String getGameID(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			// Same lookup as getChannelID, but for the GAME_ID key.
			String gameID = metaData.getString("GAME_ID");
			if (!TextUtils.isEmpty(gameID)) {
				return gameID;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取IMEI号
	 * 
	 * @param telephonyManager
	 * @return
	 */
	public static String getIMEI(TelephonyManager telephonyManager) {
		String result = "";
		try {
			// getDeviceId can throw SecurityException without phone-state permission; the catch
			// and the null check both leave the result as "".
			result = telephonyManager.getDeviceId();
			if (result == null) {
				result = "";
			}
		} catch (Exception e) {
			// 无权限或无法读取时返回空字符串
		}
		return result;
	}

	/**
	 * 根据请求地址，获取输入流
	 * 
	 * @param requestUrl
	 * @return
	 * @throws Exception
	 */
	private static InputStream getInputStreamFromUrl(String requestUrl)
			throws Exception {
		URL url = new URL(requestUrl);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		// The connection uses default GET settings, and the caller owns the returned stream and
		// must close it.
		return httpConn.getInputStream();
	}

	/**
	 * 获取设备网卡Mac地址
	 * 
	 * @param wifiManager
	 * @return
	 */
	public static String getMac(WifiManager wifiManager) {
		// This is the value init stores in GameConfigs.mac, which login posts as "mac".
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	/**
	 * 处理请求的URL(http协议头转为https，无协议头时补全服务器地址)
	 * 
	 * @param url
	 * @return
	 */
	public static String handlerUrl(String url) {
		if (url.startsWith("http://")) {
			url = "https://" + url.substring("http://".length());
		} else if (!url.startsWith("https://")) {
			url = "https://www.game-server.example:8091" + url;
		}
		return url;
	}

	/**
	 * 是否存在SD卡
	 * 
	 * @return
	 */
	public static boolean hasSDCard() {
		String state = Environment.getExternalStorageState();
		// Only the read-write mounted state counts; a read-only mount returns false.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 初始化相关配置
	 * 
	 * @param context
	 */
	private static void init(final Context context) {
		// Writes the static GameConfigs fields that login posts; it is reached only from login
		// when imei or mac is empty.
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		GameConfigs.imei = GameAuxiliaryUtils.getIMEI(telephonyManager);
		GameConfigs.device = Build.MODEL;
		GameConfigs.sysVersion = android.os.Build.VERSION.RELEASE;
		GameConfigs.mac = getMac(wifiManager);
		GameConfigs.gameId = getGameID(context);
		GameConfigs.channelId = getChannelID(context);
	}

	/**
	 * 输入流转二进制数据
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	public static final byte[] input2byte(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];
		int len = 0;
		// Reads 100-byte chunks until read returns -1 at end of stream (a zero-length read also
		// ends the loop); the stream is left open for the caller to close.
		while ((len = in.read(buffer, 0, 100)) > 0) {
			bos.write(buffer, 0, len);
		}
		return bos.toByteArray();
	}

	/**
	 * 调试日志
	 * 
	 * @param msg
	 */
	public static final void log(String msg) {
		if (GameConfigs.debug) {
			// Output goes to stdout only while GameConfigs.debug is set.
			System.out.println(msg);
		}
	}

	/**
	 * 登陆
	 * 
	 * @param context
	 * @param handler
	 * @param nickname
	 * @param password
	 * @param type
	 *            1025表示游客登陆 1026表示注册 其他表示账号登陆
	 */
	public static void login(final Context context, final Handler handler,
			final String nickname, final String password, final int type,
			final onRefreshViewListener refreshViewListener) {
		// Identifiers are gathered lazily on the first login; if the device yields no IMEI or MAC
		// the check stays true, and init runs again on every login.
		if (TextUtils.isEmpty(GameConfigs.imei) || TextUtils.isEmpty(GameConfigs.mac)) {
			GameAuxiliaryUtils.init(context);
		}
		NetHttpHandler cHttpHandler = new NetHttpHandler(context);
		cHttpHandler.addPostParamete("imei", GameConfigs.imei);
		cHttpHandler.addPostParamete("mac", GameConfigs.mac);
		cHttpHandler.addPostParamete("gid", GameConfigs.gameId);
		cHttpHandler.addPostParamete("channelid", GameConfigs.channelId);
		// A guest login (1025) sends only the device fields; otherwise is_login is "0" for
		// registration (1026) and "1" for account login.
		if (type != 1025) {
			cHttpHandler.addPostParamete("nickname", nickname);
			cHttpHandler.addPostParamete("pwd", password);
			cHttpHandler.addPostParamete("is_login", (type == 1026 ? 0 : 1) + "");
		}
		GameAuxiliaryUtils.log("Login info：" + GameConfigs.imei + "-" + GameConfigs.mac + "-"
				+ GameConfigs.gameId + "-" + nickname + "-" + type);
		// NOCACHE makes every login reach the server instead of replaying a cached reply.
		cHttpHandler.setCache(CacheType.NOCACHE);
		cHttpHandler.setHttpHandlerListener(new HttpHandlerListener() {

			@Override
			public void onResponse(int statusCode, String statusMsg, byte[] binaryData) {
				// Handler codes: 0 with the type Integer as obj on success, 3 for USER_NAME_ERROR,
				// 4 for PWD_ERROR, and 1 for any other result or any non-200 status.
				switch (statusCode) {
				case HttpURLConnection.HTTP_OK:
					// A 200 reply with an empty body sends no message at all, so the caller's
					// handler is never notified.
					if (binaryData != null && binaryData.length != 0) {
						Gson gson = new Gson();
						GameUser user = gson.fromJson(new String(binaryData),
								GameUser.class);
						Log.e("Goo", "result:" + new String(binaryData));
						if (user.getResult().equals("SUCCESS")) {
							// The user and login flags are persisted before message 0 is sent, so
							// code reacting to it can read them back from GameUserManager.
							GameUserManager.saveUserInfo(context, user);
							GameUserManager.saveFirstLogin(context, false);
							GameUserManager.saveHasLogin(context, true);
							GameUserManager.saveVisitorLogin(context,
									type == 1025);
							if (handler != null) {
								handler.obtainMessage(0,
										Integer.valueOf(type))
										.sendToTarget();
								// The refresh listener runs only when a handler was also supplied.
								if (refreshViewListener != null) {
									refreshViewListener.onRefresh();
								}
							}
						} else if (user.getResult().equals("USER_NAME_ERROR")) {
							if (handler != null) {
								handler.sendEmptyMessage(3);
							}
						} else if (user.getResult().equals("PWD_ERROR")) {
							if (handler != null) {
								handler.sendEmptyMessage(4);
							}
						} else {
							if (handler != null) {
								handler.sendEmptyMessage(1);
							}
						}
					}
					break;
				case HttpURLConnection.HTTP_UNAVAILABLE:
					if (handler != null) {
						handler.sendEmptyMessage(1);
					}
					break;
				default:
					if (handler != null) {
						handler.sendEmptyMessage(1);
					}
					break;
				}
			}
		});
		cHttpHandler.setRequest("https://www.game-server.example:8091/account/login",
				HttpRequestType.POST);
		cHttpHandler.execute();
	}

	/**
	 * MD5单向加密
	 * 
	 * @param string
	 * @return
	 */
	public static String md5(String string) {
		String hash = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, which is UTF-8 on Android, so non-ASCII
			// input hashes as its UTF-8 bytes.
			md5.update(string.getBytes());
			hash = toHexString(md5.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Null is returned only if the MD5 algorithm is unavailable.
		return hash;
	}

	/**
	 * 显示网络未连接提示
	 * 
	 * @param context
	 */
	public static void showNetSetting(final Context context) {
		GameDialogUtil
				.dialogMessage(context, "没有可用的网络",
						"请开启GPRS或WIFI网络连接", "设置", null, "取消",
						new DialogOnClickListener() {

							@Override
							public void onDialogClick(DialogInterface dialog,
									int which, int dialogType) {
								// API levels above 13 open the general settings screen; older ones
								// open the wireless settings screen. The callback checks neither
								// which nor dialogType before doing so.
								if (Build.VERSION.SDK_INT > 13) {
									context.startActivity(new Intent(
											Settings.ACTION_SETTINGS));
								} else {
									context.startActivity(new Intent(
											Settings.ACTION_WIRELESS_SETTINGS));
								}
							}
						});
	}

	/**
	 * 保存文件
	 * 
	 * @param file
	 * @param objectName
	 * @return
	 */
	public static boolean storeFile(File file, String objectName) {
		// Copies only when the source exists and the target does not; an existing target is never
		// overwritten and yields false.
		if (file.exists()) {
			File objectFile = new File(objectName);
			if (!objectFile.exists()) {
				File objectParentFile = objectFile.getParentFile();
				if (objectParentFile != null && !objectParentFile.exists()) {
					objectParentFile.mkdirs();
				}
				InputStream input = null;
				try {
					input = new FileInputStream(file);
					FileOutputStream output = new FileOutputStream(objectFile);
					// The whole source file is read into memory first, which is why
					// OutOfMemoryError is caught alongside exceptions.
					output.write(GameAuxiliaryUtils.input2byte(input));
					output.close();
					return true;
				} catch (Exception e) {
					// 复制失败时返回false
				} catch (OutOfMemoryError e) {
					// 复制失败时返回false
				} finally {
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				}
			}
		}
		return false;
	}

	/**
	 * 保存用戶头像图片
	 * 
	 * @param inputStream
	 * @param httpUrl
	 */
	public static boolean storeHead(InputStream inputStream, String httpUrl) {
		Bitmap bitmap = null;
		// URLs that GameIOUtil.getFilename maps to the same name share one avatar file. Unlike
		// storeImage and storeSImage, this method rewrites the file even if it already exists.
		String fileName = "/sdcard/game_sdk/avatar/"
				+ GameAuxiliaryUtils.md5(GameIOUtil.getFilename(httpUrl));
		File objectFile = new File(fileName);
		File objectParentFile = objectFile.getParentFile();
		if (objectParentFile != null && !objectParentFile.exists()) {
			objectParentFile.mkdirs();
		}
		try {
			bitmap = BitmapFactory.decodeStream(inputStream);

			// 处理图片显示规格
			Bitmap roundCornerBitmap = GameImageUtil.getRoundCornerBitmap(
					GameImageUtil.zoomBitmap(bitmap, 96, 96), 20);

			FileOutputStream output = new FileOutputStream(objectFile);
			output.write(Bitmap2Bytes(roundCornerBitmap));
			output.close();
			return true;
		} catch (Exception e) {
			// 保存失败时返回false
		} catch (OutOfMemoryError e) {
			// 保存失败时返回false
		} finally {
			// Only the originally decoded bitmap is recycled here; the input stream is closed on
			// every path, so the caller must not reuse it.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 保存图片
	 * 
	 * @param inputStream
	 * @param httpUrl
	 */
	public static boolean storeImage(InputStream inputStream, String httpUrl) {
		String fileName = "/sdcard/game_sdk/img/"
				+ GameAuxiliaryUtils.md5(GameIOUtil.getFilename(httpUrl));
		File objectFile = new File(fileName);
		// An existing cached file short-circuits to false without reading the stream, and in that
		// case the stream is not closed here.
		if (!objectFile.exists()) {
			File objectParentFile = objectFile.getParentFile();
			if (objectParentFile != null && !objectParentFile.exists()) {
				objectParentFile.mkdirs();
			}
			try {
				FileOutputStream output = new FileOutputStream(objectFile);

				// The downloaded bytes are written unchanged, with no decoding, so the original
				// format is kept.
				output.write(input2byte(inputStream));

				output.close();
				return true;
			} catch (Exception e) {
				// 保存失败时返回false
			} catch (OutOfMemoryError e) {
				// 保存失败时返回false
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;

	}

	/**
	 * 保存图片(重新编码为PNG)
	 * 
	 * @param inputStream
	 * @param httpUrl
	 */
	public static boolean storeSImage(InputStream inputStream, String httpUrl) {
		Bitmap bitmap = null;
		String fileName = "/sdcard/game_sdk/simg/"
				+ GameAuxiliaryUtils.md5(GameIOUtil.getFilename(httpUrl));
		File objectFile = new File(fileName);
		if (!objectFile.exists()) {
			File objectParentFile = objectFile.getParentFile();
			if (objectParentFile != null && !objectParentFile.exists()) {
				objectParentFile.mkdirs();
			}
			try {
				// Decoding and re-encoding through Bitmap2Bytes stores PNG whatever the source
				// format was; undecodable data ends in the catch and returns false.
				bitmap = BitmapFactory.decodeStream(inputStream);
				FileOutputStream output = new FileOutputStream(objectFile);
				output.write(Bitmap2Bytes(bitmap));
				output.close();
				return true;
			} catch (Exception e) {
				// 保存失败时返回false
			} catch (OutOfMemoryError e) {
				// 保存失败时返回false
			} finally {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return false;
	}

	/**
	 * 字节数据转换为16进制字符串
	 * 
	 * @param b
	 * @return
	 */
	private static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF reads each byte as 0 to 255, and values below 16 get a leading
			// zero, e.g. 0x0A becomes "0a", so an MD5 digest always gives 32 lowercase hex
			// characters.
			if ((b[i] & 0xFF) < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(b[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * UI同步显示提示
	 * 
	 * @param activity
	 * @param msg
	 */
	public static void toast(final Activity activity, final String msg) {
		// Posting to the UI thread lets callers such as network callbacks show a toast from a
		// background thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
