package com.qihoo.gamecenter.sdk.protocols;

/** Hears the result of a 360 SDK call (Matrix.init, invokeActivity, execute) as JSON text. */
public interface IDispatcherCallback {
	void onFinished(String data);
}
