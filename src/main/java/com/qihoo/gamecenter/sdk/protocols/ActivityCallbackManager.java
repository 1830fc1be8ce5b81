/*
 * Keeps dispatcher callbacks under unique long ids so that they can be passed around as a number.
 * addCallback stores a callback and returns its id, and removeCallback takes it out again.
 */
package com.qihoo.gamecenter.sdk.protocols;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ActivityCallbackManager {
	private static AtomicLong callbackId = new AtomicLong(0);
	private static Map<Long, IDispatcherCallback> callbackMap = Collections.synchronizedMap(new HashMap<Long, IDispatcherCallback>());

	public static long addCallback(IDispatcherCallback callback) {
		if (null == callback) {
			// The counter is incremented before use, so 0 is never a real id and marks a null
			// callback.
			return 0;
		}

		long id = callbackId.incrementAndGet();
		callbackMap.put(id, callback);
		return id;
	}

	public static IDispatcherCallback removeCallback(long id) {
		return callbackMap.remove(id);
	}
}
