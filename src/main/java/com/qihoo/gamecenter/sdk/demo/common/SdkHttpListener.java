package com.qihoo.gamecenter.sdk.demo.common;

public interface SdkHttpListener {
	/** response is null when the request failed. */
	void onResponse(String response);

	void onCancelled();
}
