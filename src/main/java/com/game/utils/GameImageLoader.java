package com.game.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image, keeps it in {@link GameImageBitmapCache} under its URL and shows it in the
 * view. Type 1012 is an avatar (scaled to 96x96 with round corners); 1010 and 1011 are images
 * shown as they come.
 */
public class GameImageLoader extends AsyncTask<String, Void, Bitmap> {

	private final ImageView imageView;
	private final int type;

	public GameImageLoader(ImageView imageView, Context context, int type) {
		this.imageView = imageView;
		this.type = type;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		String url = urls[0];
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap == null) {
				return null;
			}
			if (type == 1012) {
				bitmap = GameImageUtil.getRoundCornerBitmap(GameImageUtil.zoomBitmap(bitmap, 96, 96), 20);
			}
			GameImageBitmapCache.getInstance().addCacheBitmap(bitmap, url);
			return bitmap;
		} catch (Exception e) {
			GameAuxiliaryUtils.log("GameImageLoader: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
