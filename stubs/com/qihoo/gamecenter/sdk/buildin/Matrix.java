/*
 * Stand-in for the 360 game-center SDK's entry point (com.qihoo.gamecenter.sdk.buildin.Matrix), a
 * sign-in and payment SDK that is not on Maven Central. Not the real SDK: calls with UI
 * (invokeActivity) start the stand-in ContainerActivity, which answers at once; calls without UI
 * (execute) are answered in process. The answers come from OpenPlatform, on the main thread.
 */
package com.qihoo.gamecenter.sdk.buildin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.protocols.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.protocols.IDispatcherCallback;

public final class Matrix {

	private Matrix() {
	}

	public static void init(Activity activity, boolean isLandScape, IDispatcherCallback callback) {
		finish(callback, "{\"errno\":0}");
	}

	/** Nothing is held between calls but OpenPlatform's accounts, which outlive the screen. */
	public static void destroy(Context context) {
	}

	public static String getVersion(Context context) {
		return "stand-in";
	}

	public static String getChannel() {
		return "default";
	}

	/** The app is known to 360 by its package name. */
	public static String getAppKey(Context context) {
		return context.getPackageName();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Starts the SDK's screen (login, pay, ...), which hands its result to the callback. */
	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		intent.putExtra(ContainerActivity.EXTRA_CALLBACK_ID, ActivityCallbackManager.addCallback(callback));
		context.startActivity(intent);
	}

	/** Runs a function without UI; the result comes on the main thread. */
	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		finish(callback, OpenPlatform.answer(intent));
	}

	private static void finish(final IDispatcherCallback callback, final String result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(result);
			}
		});
	}
}
