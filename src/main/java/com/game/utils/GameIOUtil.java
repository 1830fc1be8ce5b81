package com.game.utils;

/**
 * File name helpers.
 */
public class GameIOUtil {

	/** The last path segment of a URL, without its query. */
	public static String getFilename(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
