/*
 * Stand-in for the 360 demo's HTTP helper, which only talks to 360's servers (openapi.360.cn).
 * Not the real helper: OpenPlatform answers the GET in process, and the listener hears the answer
 * (null for any other address) on the main thread, or onCancelled if cancel came first.
 */
package com.qihoo.gamecenter.sdk.demo.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.buildin.OpenPlatform;

public class SdkHttpTask {

	private boolean mCancelled;
	private boolean mFinished;

	public SdkHttpTask(Context context) {
	}

	public void doGet(final SdkHttpListener listener, final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mFinished = true;
				if (mCancelled) {
					listener.onCancelled();
				} else {
					listener.onResponse(OpenPlatform.get(url));
				}
			}
		});
	}

	/** Returns false when the answer was already handed on. */
	public boolean cancel(boolean mayInterruptIfRunning) {
		if (mFinished) {
			return false;
		}
		mCancelled = true;
		return true;
	}
}
