/*
 * Stand-in for com.lumensoft.ks.KSClient, the vendor's secure-channel client that the LG U+ Wi-Fi
 * gateway path uses for its key exchange. Not the vendor's library: the key-init data is fresh
 * random bytes, the key-final step only checks that the gateway sent key data, and encrypt
 * and decrypt pass the bytes through unchanged (there is no real channel to protect).
 */
package com.lumensoft.ks;

import java.security.SecureRandom;
import java.util.Arrays;

public class KSClient {

	/** The signing certificate's path; the stand-in reads no certificate. */
	public KSClient(String certPath) {
	}

	public byte[] keyInit() {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		return key;
	}

	/** 0 when key data follows the offset, else a negative failure code. */
	public int keyFinalValidity(byte[] data, int offset) {
		return data != null && data.length > offset ? 0 : -1;
	}

	public byte[] encrypt(byte[] plain) {
		return Arrays.copyOf(plain, plain.length);
	}

	/** What encrypt was given, from what it gave. */
	public byte[] decrypt(byte[] sealed) {
		return Arrays.copyOf(sealed, sealed.length);
	}
}
