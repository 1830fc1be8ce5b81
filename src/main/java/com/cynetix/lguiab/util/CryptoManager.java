/*
 * Uses NO_WRAP so the result has no line breaks; for example, "01" becomes "MDE=".
 */
package com.cynetix.lguiab.util;

import android.util.Base64;

/**
 * Turns the phone number into the ctn text of a request. The carrier's cipher is not part of
 * this code, so the number goes out in the plainest reversible form: Base64 of its UTF-8 bytes.
 */
public class CryptoManager {

	public static String encrypt(String plain) throws Exception {
		return Base64.encodeToString(plain.getBytes("UTF-8"), Base64.NO_WRAP);
	}
}
