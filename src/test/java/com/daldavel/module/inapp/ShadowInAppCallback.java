/*
 * Shadows InAppCallback's native post so that every billing result becomes one space-separated
 * line in the static results list. last returns the newest line, or null while the list is empty.
 * Tests clear the list themselves between steps.
 */
package com.daldavel.module.inapp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Records what the billing modules post to the native game. */
@Implements(InAppCallback.class)
public class ShadowInAppCallback {

	public static final List<String> results = new ArrayList<String>();

	@Implementation
	protected static void nativeResultPostInApp(int callBackRef, int state, String pid, int quantity,
			String hubuid, String orderKey, String[] result) {
		synchronized (results) {
			// Fields in order: callBackRef, state, pid, quantity, hubuid, orderKey, then the
			// result array as a list. For example "7 4 gem 2 user1 order-1 [User Canceled.]".
			results.add(callBackRef + " " + state + " " + pid + " " + quantity + " " + hubuid + " " + orderKey + " "
					+ Arrays.asList(result));
		}
	}

	public static String last() {
		synchronized (results) {
			return results.isEmpty() ? null : results.get(results.size() - 1);
		}
	}
}
