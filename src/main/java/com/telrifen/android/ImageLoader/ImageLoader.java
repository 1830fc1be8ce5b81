package com.telrifen.android.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import cn.galvevio.youxi.util.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 异步加载图片：get 返回已缓存的图片，没有时返回默认图并在后台下载，完成后在主线程回调 refresh
 */
public class ImageLoader {

	public interface ImageLoaderCallback {
		void refresh(String url, Bitmap bitmap);
	}

	private static ImageLoader instance;

	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Set<String> loading = new HashSet<String>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public synchronized Bitmap get(Bitmap defaultBitmap, final String url, final ImageLoaderCallback callback) {
		if (url == null || url.length() == 0) {
			return defaultBitmap;
		}
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		if (loading.add(url)) {
			new Thread() {
				@Override
				public void run() {
					final Bitmap loaded = load(url);
					synchronized (ImageLoader.this) {
						loading.remove(url);
						if (loaded != null) {
							cache.put(url, loaded);
						}
					}
					if (loaded != null && callback != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.refresh(url, loaded);
							}
						});
					}
				}
			}.start();
		}
		return defaultBitmap;
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			StreamUtils.close(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
