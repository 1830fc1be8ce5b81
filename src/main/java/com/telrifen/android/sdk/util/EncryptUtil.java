/*
 * Returns the uppercase hex SHA-1 of a string's UTF-8 bytes, computed through WyxSha1Util. A
 * missing UTF-8 charset becomes an IllegalStateException.
 */
package com.telrifen.android.sdk.util;

import java.io.UnsupportedEncodingException;

public class EncryptUtil {

	/** 字符串（UTF-8）的 SHA-1，十六进制 */
	public static String getSHA1(String text) {
		try {
			return new WyxSha1Util().getDigestOfString(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
