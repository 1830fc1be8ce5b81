/*
 * Stand-in for Umeng's game analytics SDK (com.umeng.analytics.game), not the real SDK. Events go
 * to the Android log only. Online parameters come from the system property "umeng.<name>"
 * (e.g. -Dumeng.shield=true); absent by default.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {

	private static final String TAG = "UMGameAgent";

	/**
	 * Fetches nothing here, unlike Umeng's agent, which loads the online parameters that
	 * getConfigParams then reads.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static void setDebugMode(boolean debugMode) {
	}

	public static void init(Context context) {
		Log.i(TAG, "init " + context.getPackageName());
	}

	public static void onError(Context context) {
	}

	public static void pay(double money, String item, int number, double price, int source) {
		Log.i(TAG, "pay money=" + money + " item=" + item + " number=" + number + " price=" + price + " source=" + source);
	}

	public static void buy(String item, int number, double price) {
		Log.i(TAG, "buy item=" + item + " number=" + number + " price=" + price);
	}

	public static String getConfigParams(Context context, String key) {
		return System.getProperty("umeng." + key);
	}
}
