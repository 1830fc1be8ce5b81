/*
 * Hashes bytes with the platform SHA-1 and writes the 20-byte digest as 40 uppercase hex
 * characters.
 */
package com.telrifen.android.sdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要，十六进制
 */
public class WyxSha1Util {

	public String getDigestOfString(byte[] bytes) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(bytes);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The mask passes 0-255, so every byte prints as exactly two digits; for example,
				// -1 prints as FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
