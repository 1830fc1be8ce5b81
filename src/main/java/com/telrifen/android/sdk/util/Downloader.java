/*
 * Downloads an APK on a background thread into download/<package>.apk on external storage, then
 * opens the package installer on that file. Progress goes out as broadcasts limited to the app's
 * own package. One shared instance holds the context and URL, so init must be called before start,
 * because start reads both fields. cancel sets a volatile flag that the copy loop checks after
 * each read; the thread then ends quietly and sends no failure broadcast.
 */
package com.telrifen.android.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.galvevio.youxi.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把新版本安装包下载到 SD 卡，进度（0-100，失败为 -1）以广播
 * android.intent.action.GAMEHALL_UPDATE 的 int 参数 rate 发出，完成后打开安装界面
 */
public class Downloader {
	public static final String BROADCAST = "android.intent.action.GAMEHALL_UPDATE";

	private static Downloader instance;

	private Context context;
	private String url;
	private volatile boolean cancelled;

	public static synchronized Downloader getInstance() {
		if (instance == null) {
			instance = new Downloader();
		}
		return instance;
	}

	public void init(Context context, String url) {
		// The application context is kept so that the long-lived singleton never holds on to an
		// activity.
		this.context = context.getApplicationContext();
		this.url = url;
	}

	public void start() {
		cancelled = false;
		// These are copied into finals so the thread uses the values from this start even if init
		// runs again in the meantime.
		final Context context = this.context;
		final String url = this.url;
		new Thread() {
			@Override
			public void run() {
				File file = new File(Environment.getExternalStorageDirectory(), "download"
						+ File.separator + context.getPackageName() + ".apk");
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					file.getParentFile().mkdirs();
					conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						throw new java.io.IOException("HTTP " + conn.getResponseCode());
					}
					int total = conn.getContentLength();
					in = conn.getInputStream();
					out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int done = 0, rate = 0, n;
					// 0 is sent before the first read, so listeners see the start even when the
					// content length is unknown.
					send(context, 0);
					while ((n = in.read(buffer)) > 0) {
						if (cancelled) {
							// Returns without any broadcast; the partly written file stays on
							// disk.
							return;
						}
						out.write(buffer, 0, n);
						done += n;
						// The cap of 99 means 100 is sent only after the file is closed. For
						// example, total 1000 and done 505 give 50. An unknown length (-1) keeps
						// progress at 0 until the end.
						int now = total > 0 ? (int) (done * 99L / total) : 0;
						// Only increases are broadcast, so each percentage goes out at most once.
						if (now > rate) {
							rate = now;
							send(context, rate);
						}
					}
					// The file is closed before 100 is sent and the installer is opened on it.
					out.close();
					send(context, 100);
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(install);
				} catch (Exception e) {
					e.printStackTrace();
					if (!cancelled) {
						send(context, -1);
					}
				} finally {
					StreamUtils.close(in);
					StreamUtils.close(out);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}

	public void cancel() {
		cancelled = true;
	}

	private static void send(Context context, int rate) {
		Intent intent = new Intent(BROADCAST);
		intent.setPackage(context.getPackageName());
		intent.putExtra("rate", rate);
		context.sendBroadcast(intent);
	}
}
