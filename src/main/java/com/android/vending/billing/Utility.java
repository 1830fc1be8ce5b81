/*
 * Provides names by index and a process-wide set of nonces. createNonce registers each new random
 * value so a later reply can be matched with isNonceKnown and then dropped with removeNonce. The
 * set is guarded by its own lock, so all three can be called from any thread.
 */
package com.android.vending.billing;

import java.security.SecureRandom;
import java.util.HashSet;

/**
 * Hidden strings and the nonces of requests sent to the market. getString hands back an opaque name
 * made from the index alone; the two tables below are separate, as BillingService reads both with
 * the same numbers.
 */
public class Utility {
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Entries stay until removeNonce is called, so every nonce that is never removed remains in
	 * the set.
	 */
	private static final HashSet<Long> knownNonces = new HashSet<Long>();

	/** Names, keys and actions, by index. */
	public static String getString(int n) {
		return "s" + n;
	}

	/** The market method of request code nCode (0 to 6), or defValue when that code sends none. */
	public static String getString(int nCode, String defValue) {
		// For example, nCode 7 or -1 gives defValue, and nCode 3 gives "m3".
		if (nCode < 0 || nCode > 6)
			return defValue;
		return "m" + nCode;
	}

	public static long createNonce() {
		long nonce = RANDOM.nextLong();
		synchronized (knownNonces) {
			knownNonces.add(nonce);
		}
		return nonce;
	}

	public static boolean isNonceKnown(long nonce) {
		synchronized (knownNonces) {
			return knownNonces.contains(nonce);
		}
	}

	public static void removeNonce(long nonce) {
		synchronized (knownNonces) {
			knownNonces.remove(nonce);
		}
	}
}
