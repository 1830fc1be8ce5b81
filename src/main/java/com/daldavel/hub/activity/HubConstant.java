/*
 * Holds the app id that ModuleManager hands every module at load, and the one native call that
 * gives the game's native code its activity.
 */
package com.daldavel.hub.activity;

import android.app.Activity;

/** The app's identity for the modules; hands the native side the activity it calls back into. */
public class HubConstant {

	/** The application id; MainActivity sets it to the package name. */
	public static String APPID = "";

	/** Hands the native side the activity it calls back into. */
	public static void HubInitializeJNI(Activity activity) {
		nativeHubInitialize(activity);
	}

	private static native void nativeHubInitialize(Activity activity);
}
