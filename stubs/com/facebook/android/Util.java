/*
 * Stand-in for the Facebook SDK's helpers (com.facebook.android.Util): only what FbDialog calls.
 */
package com.facebook.android;

import android.net.Uri;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class Util {

	private Util() {
	}

	/** The parameters of a redirect address, from its query and its fragment, decoded. */
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		decode(uri.getEncodedQuery(), values);
		decode(uri.getEncodedFragment(), values);
		return values;
	}

	private static void decode(String encoded, Bundle values) {
		if (encoded == null) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			try {
				values.putString(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
